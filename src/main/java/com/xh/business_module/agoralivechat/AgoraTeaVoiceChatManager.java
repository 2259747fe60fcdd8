package com.xh.business_module.agoralivechat;

/**
 * The teacher's voice broadcast to the class: status 0 = off, 1 = broadcasting, 2 = paused.
 */
public class AgoraTeaVoiceChatManager {
    public interface OnMuteLocalAudioListener {
        void onResult(boolean muted);
    }

    private static final AgoraTeaVoiceChatManager INSTANCE = new AgoraTeaVoiceChatManager();
    private int mStatus;

    public static AgoraTeaVoiceChatManager getInstance() {
        return INSTANCE;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }
}
