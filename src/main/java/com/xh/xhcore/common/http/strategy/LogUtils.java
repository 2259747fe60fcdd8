package com.xh.xhcore.common.http.strategy;

import com.xh.common.log.HLog;

/** Core SDK log; same sink as HLog. */
public class LogUtils {
    public static void d(String tag, String msg) { HLog.d(tag, msg); }
    public static void e(String tag, String msg) { HLog.e(tag, msg); }
}
