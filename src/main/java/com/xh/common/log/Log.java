package com.xh.common.log;

/** 日志 (同 HLog.d)。 */
public class Log {
    public static void d(String tag, String msg) {
        HLog.d(tag, msg);
    }
}
