package com.xh.business_module.db;

/**
 * A screenshot the sync screen is asked to take and upload (taskId, the file name to use).
 */
public class ScreenshotBean {
    private String taskId;
    private String fileName;

    public ScreenshotBean(String taskId, String fileName) {
        this.taskId = taskId;
        this.fileName = fileName;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getFileName() {
        return fileName;
    }
}
