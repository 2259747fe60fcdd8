package com.xh.xhcore.common.util;

import com.xh.common.log.HLog;

/** Core SDK log; same sink as HLog. */
public class XHLog {
    public static void d(String tag, String msg) { HLog.d(tag, msg); }
    public static void i(String tag, String msg) { HLog.i(tag, msg); }
}
