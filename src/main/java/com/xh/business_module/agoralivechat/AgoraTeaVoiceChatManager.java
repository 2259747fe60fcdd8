/*
 * Holds the teacher voice channel's status, whose values are named by the three STATUS constants;
 * setStatus stores any int without checking it.
 */
package com.xh.business_module.agoralivechat;

/**
 * State of the teacher's voice channel.
 */
public class AgoraTeaVoiceChatManager {
    public static final int STATUS_CLOSE = 0;
    public static final int STATUS_OPEN = 1;
    public static final int STATUS_PAUSE = 2;

    private static final AgoraTeaVoiceChatManager INSTANCE = new AgoraTeaVoiceChatManager();
    /**
     * Volatile, so a status set on one thread is read fresh on another.
     */
    private volatile int status = STATUS_CLOSE;

    public interface OnMuteLocalAudioListener {
        void onResult(boolean muted);
    }

    public static AgoraTeaVoiceChatManager getInstance() {
        return INSTANCE;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
