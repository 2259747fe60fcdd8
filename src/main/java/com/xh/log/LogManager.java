package com.xh.log;

import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.common.log.HLog;

import java.io.File;

/** The operation log files: checkToReset() deletes a log that passed MAX_BYTES so it starts over. */
public class LogManager {
    public static final long MAX_BYTES = 10L * 1024 * 1024;
    private static final LogManager INSTANCE = new LogManager();

    public static LogManager getInstance() { return INSTANCE; }

    public void checkToReset() {
        File[] logs = new File(FilePathUtil.getOperationLogPath()).listFiles();
        if (logs == null) return;
        for (File f : logs) {
            if (f.isFile() && f.length() > MAX_BYTES && f.delete()) {
                HLog.d("LogManager", "reset " + f.getName());
            }
        }
    }
}
