package com.xh.recordscreen.viewmodel.network;

import java.util.Locale;

/**
 * Addresses of the recordings service.
 */
public class RecordScreenNetWork {
    static final String URL_RECORDS = "/api/v1/teachers/%s/classrooms/%s/screen_records";
    private static volatile boolean sInit;

    /** Nothing to connect ahead: the calls go through the app's HTTP layer. */
    public static void init() {
        sInit = true;
    }

    public static boolean isInit() {
        return sInit;
    }

    public static String recordsUrl(String userId, String classroomId) {
        return String.format(Locale.ROOT, URL_RECORDS, userId, classroomId);
    }
}
