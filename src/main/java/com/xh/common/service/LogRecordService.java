package com.xh.common.service;

/** Keeps where the PPT module writes its logs. */
public class LogRecordService {
    private static String pptDir;

    public static void setPptDir(String dir) { pptDir = dir; }

    public static String getPptDir() { return pptDir; }
}
