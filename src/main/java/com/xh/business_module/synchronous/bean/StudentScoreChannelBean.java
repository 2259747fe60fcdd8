package com.xh.business_module.synchronous.bean;

/**
 * Body of socket 291: the score the teacher gave the student whose answer is shown.
 */
public class StudentScoreChannelBean {
    private String taskId;
    private int stuId;
    private int score;

    public StudentScoreChannelBean(String taskId, int stuId, int score) {
        this.taskId = taskId;
        this.stuId = stuId;
        this.score = score;
    }

    public String getTaskId() {
        return taskId;
    }

    public int getStuId() {
        return stuId;
    }

    public int getScore() {
        return score;
    }
}
