package com.xh.common.log;

/** Folder of the operation log; set by the start page from FilePathUtil.getOperationLogPath(). */
public class OperationFileHelper {
    public static String logPath;
}
