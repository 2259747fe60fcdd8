/*
 * Reads the app's version name from the package manager, returning an empty string when it is null
 * or the lookup throws.
 */
package com.xh.xhcore.common.util;

import android.content.Context;

import com.xh.common.util.Utils;

/** Facts about the installed app. */
public class XHAppUtil {
    public static String getVersionName() {
        Context c = Utils.getContext();
        try {
            String name = c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }
}
