/*
 * Immutable record of one student's own audio answer, set once in the constructor and read through
 * getters. StuAudioAnswerManager.openAudioLayout uses the invite, stop and record-index values to
 * rebuild the panel state. It counts the answer as submitted only when audioUrl is non-empty.
 */
package com.xh.audioanswer.comm.bean;

/**
 * 学生重新上线后恢复自己的音答（通道 1004）
 */
public class RestoreSelfAnswerBean {
    private String audioAnswerId;
    private boolean isStop;
    private int stuId;
    private String stuName;
    /**
     * The student panel raises its own recordIndex to at least this value and, when audioUrl is
     * set, raises its submit count to it as well.
     */
    private int recordIndex;
    private boolean isHand;
    private String audioUrl;
    private int audioTime;
    private boolean isInvite;

    public RestoreSelfAnswerBean(String audioAnswerId, boolean isStop, int stuId, String stuName, int recordIndex,
                                 boolean isHand, String audioUrl, int audioTime, boolean isInvite) {
        this.audioAnswerId = audioAnswerId;
        this.isStop = isStop;
        this.stuId = stuId;
        this.stuName = stuName;
        this.recordIndex = recordIndex;
        this.isHand = isHand;
        this.audioUrl = audioUrl;
        this.audioTime = audioTime;
        this.isInvite = isInvite;
    }

    public String getAudioAnswerId() {
        return audioAnswerId;
    }

    public boolean isStop() {
        return isStop;
    }

    public int getStuId() {
        return stuId;
    }

    public int getRecordIndex() {
        return recordIndex;
    }

    public boolean isHand() {
        return isHand;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public int getAudioTime() {
        return audioTime;
    }

    public boolean isInvite() {
        return isInvite;
    }
}
