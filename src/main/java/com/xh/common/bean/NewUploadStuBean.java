package com.xh.common.bean;

/**
 * A student has submitted (signed) the task; sent to the teacher (type 115).
 */
public class NewUploadStuBean {
    private String taskId;
    private int stuId;

    public NewUploadStuBean(String taskId, int stuId) {
        this.taskId = taskId;
        this.stuId = stuId;
    }

    public String getTaskId() {
        return taskId;
    }

    public int getStuId() {
        return stuId;
    }
}
