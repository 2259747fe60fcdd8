/*
 * Carries one task id, given at construction; the class has no setter for it.
 */
package com.xh.signtip.bean;

/**
 * 服务端强制结束点到（"force_end_sign"）的任务
 */
public class TipSignBean {
    private String taskId;

    public TipSignBean() {
    }

    public TipSignBean(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskId() {
        return taskId;
    }
}
