/*
 * Registers one BroadcastReceiver for headset plug and volume change broadcasts on the application
 * context and reports them to a single listener. Volume changes are split by stream type: a
 * voice-call change reports the call stream's level, and any other stream reports the music
 * stream's level. The other methods read or set the music and voice-call stream volumes directly
 * through AudioManager. The registered flag turns a repeated register or unregister call into a
 * no-op.
 */
package com.xh.business_module.livechat.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

/**
 * 媒体/通话音量与耳机插拔监听。
 */
public class VolumeChangeManager {
    public static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";

    public interface VolumeChangeListener {
        void onCallVolumeChanged(int volume);

        void onVolumeChanged(int volume);

        /**
         * @param state 1 插入耳机，0 拔出
         */
        void headSetChanged(int state);
    }

    private final Context mContext;
    private final AudioManager mAudioManager;
    private VolumeChangeListener mListener;
    private boolean registered;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The listener is read once into a local, so a concurrent
            // setVolumeChangeListener(null) cannot clear it between the null check and the call.
            VolumeChangeListener listener = mListener;
            if (listener == null || intent == null) {
                return;
            }
            if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
                // A missing state extra reads as 0, the unplugged value.
                listener.headSetChanged(intent.getIntExtra("state", 0));
            } else if (VOLUME_CHANGED_ACTION.equals(intent.getAction())) {
                // A broadcast without a stream extra counts as a music change. A change to any
                // other stream, such as ring or alarm, also reports the music volume rather than
                // its own.
                int stream = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", AudioManager.STREAM_MUSIC);
                if (stream == AudioManager.STREAM_VOICE_CALL) {
                    listener.onCallVolumeChanged(getCallCurrentVolume());
                } else {
                    listener.onVolumeChanged(getCurrentVolume(false));
                }
            }
        }
    };

    /**
     * @param isCall unused by the callers' paths except as a hint; volume calls name their stream
     */
    public VolumeChangeManager(Context context, boolean isCall) {
        // isCall is not stored; every volume method names its stream itself.
        mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    }

    public void registerReceiver() {
        // The flag keeps the receiver from being registered twice. It also lets unRegisterReceiver
        // skip unregisterReceiver, which throws IllegalArgumentException for a receiver that is
        // not registered.
        if (registered) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(VOLUME_CHANGED_ACTION);
        mContext.registerReceiver(mReceiver, filter);
        registered = true;
    }

    public void unRegisterReceiver() {
        if (registered) {
            mContext.unregisterReceiver(mReceiver);
            registered = false;
        }
    }

    public void setVolumeChangeListener(VolumeChangeListener listener) {
        mListener = listener;
    }

    public int getCallMaxVolume() {
        return mAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
    }

    public int getCallCurrentVolume() {
        return mAudioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
    }

    public void setCallVolume(int value) {
        // Flags 0 changes the level without showing the system volume UI or playing a sound.
        mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, value, 0);
    }

    public int getMaxVolume() {
        return mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public int getCurrentVolume(boolean isCall) {
        return mAudioManager.getStreamVolume(isCall ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC);
    }

    public void setVolumeValue(int value) {
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);
    }
}
