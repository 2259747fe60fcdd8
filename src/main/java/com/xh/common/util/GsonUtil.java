package com.xh.common.util;

import com.google.gson.Gson;

/** JSON through one shared Gson. */
public class GsonUtil {
    private static final Gson GSON = new Gson();

    public static Gson getGson() { return GSON; }

    /** Parses json into cls; null on empty or malformed text. */
    public static <T> T fromJson(Class<T> cls, String json) {
        if (json == null || json.isEmpty()) return null;
        try {
            return GSON.fromJson(json, cls);
        } catch (Exception e) {
            com.xh.common.log.HLog.e("GsonUtil", "fromJson " + cls.getSimpleName() + ": " + e.getMessage());
            return null;
        }
    }

    public static String toJsonStr(Object o) {
        return GSON.toJson(o);
    }
}
