/*
 * Describes what the teacher is playing: whose answer, which take, its URL and length, whether it
 * is playing, and the progress. Unlike the other channel beans, every field except audioAnswerId
 * has a setter. The student panel reads only isPreview and stuName to set its preview line.
 */
package com.xh.audioanswer.tea.bean;

/**
 * 老师播放/暂停某个学生的回答（通道 1003）
 */
public class AudioAnswerPreviewBean {
    private String audioAnswerId;
    private int stuId;
    private String stuName;
    private int recordIndex;
    private String audioUrl;
    private int audioTime;
    /**
     * On the student panel, true shows the playing text with stuName and false shows the paused
     * text.
     */
    private boolean isPreview;
    /**
     * A plain int with no range check; setProgress stores any value as given.
     */
    private int progress;

    public AudioAnswerPreviewBean(String audioAnswerId, int stuId, String stuName, int recordIndex, String audioUrl,
                                  int audioTime, boolean isPreview, int progress) {
        this.audioAnswerId = audioAnswerId;
        this.stuId = stuId;
        this.stuName = stuName;
        this.recordIndex = recordIndex;
        this.audioUrl = audioUrl;
        this.audioTime = audioTime;
        this.isPreview = isPreview;
        this.progress = progress;
    }

    public String getAudioAnswerId() {
        return audioAnswerId;
    }

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public String getStuName() {
        return stuName;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public int getRecordIndex() {
        return recordIndex;
    }

    public void setRecordIndex(int recordIndex) {
        this.recordIndex = recordIndex;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public int getAudioTime() {
        return audioTime;
    }

    public void setAudioTime(int audioTime) {
        this.audioTime = audioTime;
    }

    public boolean isPreview() {
        return isPreview;
    }

    public void setPreview(boolean preview) {
        isPreview = preview;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * Leaves out audioAnswerId, audioUrl and audioTime.
     */
    @Override
    public String toString() {
        return "AudioAnswerPreviewBean{stuId=" + stuId + ", stuName='" + stuName + "', recordIndex=" + recordIndex
                + ", isPreview=" + isPreview + ", progress=" + progress + '}';
    }
}
