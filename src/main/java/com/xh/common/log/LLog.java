package com.xh.common.log;

/** Short-lived debug log; same sink as HLog. */
public class LLog {
    public static void d(String tag, String msg) { HLog.d(tag, msg); }
}
