/*
 * Keeps at most one VoiceEngine at a time for the student's voice channel. joinChannel keeps the
 * current engine if it is already on the requested channel. Otherwise it leaves the old channel
 * and builds a new engine whose callbacks send join success and volume levels to the listeners.
 * leaveChannel drops the engine and reports the leave. Engine access is synchronized on the
 * instance, but listener calls are posted through Utils.sHandler, so they run after the
 * synchronized method has returned.
 */
package com.xh.business_module.agoralivechat;

import com.voiceengine.VoiceEngine;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 学生端语音：加入/退出老师的语音频道，把麦克风音量分发给监听者（主线程）。
 */
public class AgoraStuVoiceChatManager {
    private static final String TAG = "AgoraStuVoiceChatManager";
    private static final AgoraStuVoiceChatManager INSTANCE = new AgoraStuVoiceChatManager();
    /**
     * Copy-on-write, so a posted loop walks a snapshot while listeners are being added or removed.
     */
    private final List<OnStuVoiceHelper.AbstractStuVoiceListener> listeners = new CopyOnWriteArrayList<>();
    private VoiceEngine mEngine;

    public static AgoraStuVoiceChatManager getInstance() {
        return INSTANCE;
    }

    /** A listener already added is not added twice. */
    public void addStuVoiceListener(OnStuVoiceHelper.AbstractStuVoiceListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeStuVoiceListener(OnStuVoiceHelper.AbstractStuVoiceListener listener) {
        listeners.remove(listener);
    }

    public synchronized void joinChannel(String channelName) {
        // A null channel name never matches, so it always rebuilds the engine.
        if (mEngine != null && channelName != null && channelName.equals(mEngine.getChannel())) {
            return;
        }
        // Any old engine is left first, so listeners hear false before any later true for the new
        // channel.
        leaveChannel();
        mEngine = new VoiceEngine(new VoiceEngine.EventHandler() {
            @Override
            public void onJoinChannelSuccess(String channel, int uid) {
                notifyJoin(true);
            }

            @Override
            public void onError(int code) {
                // Errors are only logged; listeners are not told.
                HLog.e(TAG, "join failed " + code);
            }

            @Override
            public void onAudioVolumeIndication(int uid, int volume) {
                dispatchVolume(volume);
            }
        });
        // A non-zero return is treated as failure. The engine is dropped so getChannel returns
        // null, and no leave is reported because none was joined.
        if (mEngine.joinChannel(channelName, StudentClassRoomConfig.getInstance().getStudentId()) != 0) {
            mEngine = null;
        }
    }

    public synchronized void leaveChannel() {
        if (mEngine != null) {
            mEngine.leaveChannel();
            mEngine = null;
            // The leave is reported only when an engine existed, so a second call reports nothing.
            notifyJoin(false);
        }
    }

    public synchronized String getChannel() {
        return mEngine == null ? null : mEngine.getChannel();
    }

    /** Hands a microphone level to the listeners on the main thread. */
    public void dispatchVolume(int volume) {
        Utils.sHandler.post(() -> {
            for (OnStuVoiceHelper.AbstractStuVoiceListener l : listeners) {
                l.onVolume(volume);
            }
        });
    }

    private void notifyJoin(boolean joined) {
        Utils.sHandler.post(() -> {
            for (OnStuVoiceHelper.AbstractStuVoiceListener l : listeners) {
                l.onJoinChanged(joined);
            }
        });
    }
}
