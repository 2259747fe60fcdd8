package com.xh.business_module.agoralivechat;

/**
 * Student voice channel events.
 */
public class OnStuVoiceHelper {
    public abstract static class AbstractStuVoiceListener {
        /** Microphone level 0-255. */
        public void onVolume(int volume) {
        }

        /** Joined (true) or left (false) the teacher's voice channel. */
        public void onJoinChanged(boolean joined) {
        }
    }
}
