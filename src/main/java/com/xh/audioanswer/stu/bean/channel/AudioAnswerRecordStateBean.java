/*
 * Sent as message type 1101, with recording true after the recorder starts and false after it
 * stops, whether or not the WAV file was written.
 */
package com.xh.audioanswer.stu.bean.channel;

/**
 * 学生开始/结束录音（通道 1101）
 */
public class AudioAnswerRecordStateBean {
    private String audioAnswerId;
    private int stuId;
    private boolean recording;

    public AudioAnswerRecordStateBean(String audioAnswerId, int stuId, boolean recording) {
        this.audioAnswerId = audioAnswerId;
        this.stuId = stuId;
        this.recording = recording;
    }

    public String getAudioAnswerId() {
        return audioAnswerId;
    }

    public int getStuId() {
        return stuId;
    }

    public boolean isRecording() {
        return recording;
    }
}
