/*
 * Immutable record of one downloaded student answer, set once in the constructor. Its fields are
 * those of StudentOnceAudioAnswerInfoBean plus the student's id and name and an isRestore flag.
 * One instance therefore carries enough to build that bean and to find the matching
 * AudioAnswerStudentBean by stuId.
 */
package com.xh.audioanswer.tea.bean;

/**
 * 一次下载完成的学生回答
 */
public class AudioAnswerDownloadBean {
    private final int stuId;
    private final String stuName;
    private final int recordIndex;
    private final String audioUrl;
    private final String audioPath;
    /**
     * As in StudentOnceAudioAnswerInfoBean, audioTime is a length in seconds and answerTime a time
     * in seconds.
     */
    private final int audioTime;
    private final long answerTime;
    private final boolean isRestore;

    public AudioAnswerDownloadBean(int stuId, String stuName, int recordIndex, String audioUrl, String audioPath,
                                   int audioTime, long answerTime, boolean isRestore) {
        this.stuId = stuId;
        this.stuName = stuName;
        this.recordIndex = recordIndex;
        this.audioUrl = audioUrl;
        this.audioPath = audioPath;
        this.audioTime = audioTime;
        this.answerTime = answerTime;
        this.isRestore = isRestore;
    }

    public int getStuId() {
        return stuId;
    }

    public String getStuName() {
        return stuName;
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

    public boolean isRestore() {
        return isRestore;
    }
}
