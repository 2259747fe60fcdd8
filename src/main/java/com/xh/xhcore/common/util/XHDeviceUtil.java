package com.xh.xhcore.common.util;

import android.content.Context;

import java.util.UUID;

/** Device identity: a random UUID made once and kept in the settings ("device_uuid"). */
public class XHDeviceUtil {
    public static synchronized String getUUID(Context context) {
        String id = XHSPUtil.get("device_uuid", "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            XHSPUtil.put("device_uuid", id);
        }
        return id;
    }
}
