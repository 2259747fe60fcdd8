package com.xh.business_module.synchronous.bean;

/**
 * A student asks the sync teacher for the newest data of a task (socket 280): askType 0 material and
 * answers, 1 material only, 2 answers only.
 */
public class StuAskNewestDataBean {
    private String taskId;
    private int askType;
    private int stuId;

    public StuAskNewestDataBean(String taskId, int askType, int stuId) {
        this.taskId = taskId;
        this.askType = askType;
        this.stuId = stuId;
    }

    public String getTaskId() {
        return taskId;
    }

    public int getAskType() {
        return askType;
    }

    public int getStuId() {
        return stuId;
    }

    @Override
    public String toString() {
        return "StuAskNewestDataBean{taskId='" + taskId + "', askType=" + askType + ", stuId=" + stuId + '}';
    }
}
