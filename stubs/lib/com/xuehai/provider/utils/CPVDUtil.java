package com.xuehai.provider.utils;

/** Stand-in for the platform provider SDK (com.xuehai.provider): its log switch. */
public class CPVDUtil {
    private static boolean needLog;

    public static void setNeedLog(boolean log) { needLog = log; }

    public static boolean isNeedLog() { return needLog; }
}
