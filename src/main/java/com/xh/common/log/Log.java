package com.xh.common.log;

/** Short form of HLog used by some adapters. */
public class Log {
    public static void d(String tag, String msg) {
        HLog.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        HLog.e(tag, msg);
    }
}
