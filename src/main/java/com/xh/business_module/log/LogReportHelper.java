package com.xh.business_module.log;

import java.util.ArrayList;
import java.util.List;

/** The folders whose logs are reported (collected when a log report is made). */
public class LogReportHelper {
    private static final LogReportHelper INSTANCE = new LogReportHelper();
    private final List<String> paths = new ArrayList<>();

    public static LogReportHelper getInstance() { return INSTANCE; }

    public synchronized void addLogPath(String path) {
        if (path != null && !paths.contains(path)) paths.add(path);
    }

    public synchronized List<String> getLogPaths() {
        return new ArrayList<>(paths);
    }
}
