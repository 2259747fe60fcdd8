package com.xh.business_module.log;

import com.xh.common.log.HLog;
import com.xh.common.log.ZhLog;

/** Logs a line and keeps it in the local log file. */
public class CustomLogHelper {
    public static void logWithSave2Local(String tag, String msg) {
        HLog.d(tag, msg);
        ZhLog.log(tag + ": " + msg);
    }
}
