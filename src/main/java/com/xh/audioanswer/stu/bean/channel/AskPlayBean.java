/*
 * Carries the answer id and student id that StuAudioAnswerManager.askPlay sends to the teacher as
 * message type 1102.
 */
package com.xh.audioanswer.stu.bean.channel;

/**
 * 学生举手请求播放自己的回答（通道 1102）
 */
public class AskPlayBean {
    private String audioAnswerId;
    private int stuId;

    public AskPlayBean(String audioAnswerId, int stuId) {
        this.audioAnswerId = audioAnswerId;
        this.stuId = stuId;
    }

    public String getAudioAnswerId() {
        return audioAnswerId;
    }

    public int getStuId() {
        return stuId;
    }
}
