/*
 * Holds one answer's fixed recording data plus two playback fields that can change.
 * AudioAnswerStudentBean keeps a list of these, with no two sharing a recordIndex, and treats the
 * last entry as the latest answer.
 */
package com.xh.audioanswer.comm.bean;

/**
 * 学生的一次回答：录音序号、地址、本地文件、时长（秒）、回答时间（秒）、播放进度（毫秒）。
 */
public class StudentOnceAudioAnswerInfoBean {
    private final int recordIndex;
    private final String audioUrl;
    private final String audioPath;
    private final int audioTime;
    private final long answerTime;
    /**
     * Only setPlayProgress sets this, and it only ever turns it true; nothing shown resets it.
     */
    private boolean previewed;
    private int playProgress;

    public StudentOnceAudioAnswerInfoBean(int recordIndex, String audioUrl, String audioPath, int audioTime, long answerTime) {
        this.recordIndex = recordIndex;
        this.audioUrl = audioUrl;
        this.audioPath = audioPath;
        this.audioTime = audioTime;
        this.answerTime = answerTime;
    }

    public int getRecordIndex() {
        return recordIndex;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public int getAudioTime() {
        return audioTime;
    }

    public long getAnswerTime() {
        return answerTime;
    }

    public boolean isPreviewed() {
        return previewed;
    }

    public int getPlayProgress() {
        return playProgress;
    }

    /** Any progress marks the answer as listened to. */
    public void setPlayProgress(int playProgress) {
        this.playProgress = playProgress;
        // A progress of 0 or less leaves previewed as it was, so going back to the start does not
        // clear the listened mark.
        if (playProgress > 0) {
            previewed = true;
        }
    }
}
