/*
 * Holds at most one VoiceEngine for the teacher's classroom voice channel. startTeaLiveChat2 first
 * tears down any earlier engine through clear2, then builds a new one. That engine's join and
 * error callbacks are posted to Utils.sHandler for the stored listener. Each state is mirrored
 * into AgoraTeaVoiceChatManager's status as open, pause or close. pause and resume act only once
 * the engine has a channel. clear2 leaves the channel and sets the status back to close. Start,
 * pause, resume and clear2 are synchronized on the instance.
 */
package com.xh.business_module.livechat.manager;

import com.voiceengine.VoiceEngine;
import com.xh.business_module.agoralivechat.AgoraTeaVoiceChatManager;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;

/**
 * 老师端语音通道：加入以教室命名的语音频道，暂停/恢复本地麦克风，退出。
 */
public class LiveManager {
    private static final String TAG = "LiveManager";
    private static final LiveManager INSTANCE = new LiveManager();

    /**
     * onStartFail falls through to onStartFailedContinue unless a subclass overrides it, so a
     * subclass with no failure step of its own only implements onStartFailedContinue.
     */
    public abstract static class AbstractLiveChatListener {
        public abstract void onStartSuccess();

        /** 开启失败；默认转给 onStartFailedContinue */
        public void onStartFail() {
            onStartFailedContinue();
        }

        public abstract void onStartFailedContinue();
    }

    private VoiceEngine mEngine;
    private String mRoomId;
    private AbstractLiveChatListener mListener;

    public static LiveManager getInstance() {
        return INSTANCE;
    }

    /**
     * Joins the classroom's voice channel as the teacher; the listener hears the result on the main thread.
     */
    public synchronized void startTeaLiveChat2(AbstractLiveChatListener listener, boolean isMute) {
        // Starting again first leaves the previous channel and resets the status to close, so only
        // one engine exists at a time.
        clear2();
        mListener = listener;
        String classRoomId = ClassRoomConfig.getInstance().getClassRoomId();
        // With no classroom id, the channel name passed to joinChannel is null; a classroom id of
        // 12 gives "voice_12".
        String room = classRoomId == null || classRoomId.isEmpty() ? null : "voice_" + classRoomId;
        mEngine = new VoiceEngine(new VoiceEngine.EventHandler() {
            @Override
            public void onJoinChannelSuccess(String channel, int uid) {
                // The room id is set only when the join succeeds, so getRoomId returns null while
                // joining, after an error or after clear2.
                mRoomId = channel;
                AgoraTeaVoiceChatManager.getInstance().setStatus(isMute ? AgoraTeaVoiceChatManager.STATUS_PAUSE
                        : AgoraTeaVoiceChatManager.STATUS_OPEN);
                // mListener is read when the posted task runs, so a clear2 that happens in between
                // drops the callback.
                Utils.sHandler.post(() -> {
                    if (mListener != null) {
                        mListener.onStartSuccess();
                    }
                });
            }

            @Override
            public void onError(int code) {
                HLog.e(TAG, "voice engine error " + code);
                Utils.sHandler.post(() -> {
                    if (mListener != null) {
                        mListener.onStartFail();
                    }
                });
            }

            @Override
            public void onAudioVolumeIndication(int uid, int volume) {
            }
        });
        // Muting is applied before joinChannel, so a muted start is already muted when the join
        // begins.
        mEngine.muteLocalAudioStream(isMute);
        mEngine.joinChannel(room, ClassRoomConfig.getInstance().getUserId());
    }

    public synchronized void pause(AgoraTeaVoiceChatManager.OnMuteLocalAudioListener listener) {
        mute(true, listener);
    }

    public synchronized void resume(AgoraTeaVoiceChatManager.OnMuteLocalAudioListener listener) {
        mute(false, listener);
    }

    private void mute(boolean mute, AgoraTeaVoiceChatManager.OnMuteLocalAudioListener listener) {
        // Without an engine or a joined channel nothing changes, the status stays as it was and
        // the listener is not called.
        if (mEngine == null || mEngine.getChannel() == null) {
            return;
        }
        mEngine.muteLocalAudioStream(mute);
        AgoraTeaVoiceChatManager.getInstance().setStatus(mute ? AgoraTeaVoiceChatManager.STATUS_PAUSE
                : AgoraTeaVoiceChatManager.STATUS_OPEN);
        if (listener != null) {
            listener.onResult(mute);
        }
    }

    /** Leaves the channel. */
    public synchronized void clear2() {
        if (mEngine != null) {
            mEngine.leaveChannel();
            mEngine = null;
        }
        mRoomId = null;
        mListener = null;
        AgoraTeaVoiceChatManager.getInstance().setStatus(AgoraTeaVoiceChatManager.STATUS_CLOSE);
    }

    public String getRoomId() {
        return mRoomId;
    }
}
