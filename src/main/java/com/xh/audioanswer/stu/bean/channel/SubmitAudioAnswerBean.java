/*
 * Sent as message type 1103 only after the server accepts a record. audioUrl is the URL the server
 * returned in its response, not the upload URL passed to the POST.
 */
package com.xh.audioanswer.stu.bean.channel;

/**
 * 学生上交一次回答（通道 1103）：音频地址、时长（秒）、录音序号
 */
public class SubmitAudioAnswerBean {
    private String audioAnswerId;
    private int stuId;
    private String audioUrl;
    /**
     * Whole seconds from AudioAnswerRecorder.stop, so always at least 1.
     */
    private int audioTime;
    private int recordIndex;

    public SubmitAudioAnswerBean(String audioAnswerId, int stuId, String audioUrl, int audioTime, int recordIndex) {
        this.audioAnswerId = audioAnswerId;
        this.stuId = stuId;
        this.audioUrl = audioUrl;
        this.audioTime = audioTime;
        this.recordIndex = recordIndex;
    }

    public String getAudioAnswerId() {
        return audioAnswerId;
    }

    public int getStuId() {
        return stuId;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public int getAudioTime() {
        return audioTime;
    }

    public int getRecordIndex() {
        return recordIndex;
    }
}
