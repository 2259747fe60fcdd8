/*
 * Received by StuAudioAnswerManager.inviteMeAnswer, which ignores it unless audioAnswerId matches
 * the open session and otherwise copies invite into its invited flag; recordIndex is not read
 * there.
 */
package com.xh.audioanswer.tea.bean;

/**
 * 邀请/取消邀请学生回答（通道 1001）
 */
public class AudioAnswerInviteBean {
    private String audioAnswerId;
    private int recordIndex;
    private boolean invite;

    public AudioAnswerInviteBean(String audioAnswerId, int recordIndex, boolean invite) {
        this.audioAnswerId = audioAnswerId;
        this.recordIndex = recordIndex;
        this.invite = invite;
    }

    public String getAudioAnswerId() {
        return audioAnswerId;
    }

    public int getRecordIndex() {
        return recordIndex;
    }

    public boolean isInvite() {
        return invite;
    }

    @Override
    public String toString() {
        return "AudioAnswerInviteBean{audioAnswerId='" + audioAnswerId + "', recordIndex=" + recordIndex + ", invite=" + invite + '}';
    }
}
