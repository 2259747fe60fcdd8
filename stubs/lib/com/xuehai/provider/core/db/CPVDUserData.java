package com.xuehai.provider.core.db;

import android.content.Context;

import com.google.gson.Gson;
import com.xuehai.provider.core.dto.CPVDUser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the platform provider SDK (com.xuehai.provider): on a device the logged-in user
 * comes from the platform app's content provider. Here it comes from a setting: the system
 * property "xh.cpvd.user" holding the user's JSON ({"userId":..,"userType":1,"userName":..,
 * "schoolId":..}), else the file USER_FILE in the app's files folder, written by the launcher or
 * a test. No setting = nobody is logged in (null).
 */
public class CPVDUserData {
    public static final String PROP_USER = "xh.cpvd.user";
    public static final String USER_FILE = "cpvd_user.json";

    public static CPVDUser getUser(Context context) {
        String json = System.getProperty(PROP_USER);
        if ((json == null || json.isEmpty()) && context != null) {
            File f = new File(context.getFilesDir(), USER_FILE);
            if (f.isFile()) {
                try {
                    json = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
                } catch (Exception e) {
                    json = null;
                }
            }
        }
        if (json == null || json.trim().isEmpty()) return null;
        try {
            return new Gson().fromJson(json, CPVDUser.class);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
