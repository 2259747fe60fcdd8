/*
 * Plays one looping sign music clip from res/raw at a time through a single MediaPlayer.
 * startPlayMusic always releases the current player before creating a new one. restartMusic
 * resumes the existing player when the requested type matches the last started one. destroyVoice
 * stops and releases the player. mType remembers the last type that started successfully and is
 * not reset by destroyVoice.
 */
package com.xh.business_module.livechat.util;

import android.content.Context;
import android.media.MediaPlayer;

import com.xh.business_module.R;
import com.xh.common.log.HLog;

/**
 * 点到背景音乐：type 1 上课点到，3 下课签退，0 学生端（跟随上课点到音乐）。循环播放 res/raw 里的音乐。
 */
public class PlayMusicManager {
    private static final String TAG = "PlayMusicManager";
    private final Context mContext;
    private MediaPlayer mMediaPlayer;
    private int mType = -1;

    public PlayMusicManager(Context context) {
        // The application context is kept when one exists, so the player does not hold the passed
        // context.
        mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    private static int rawOf(int type) {
        // Only type 3 picks the end music; 0, 1 and any other value play the start music.
        return type == 3 ? R.raw.sign_music_end : R.raw.sign_music_start;
    }

    /**
     * Starts the music of this type from the beginning, replacing whatever was playing.
     */
    public void startPlayMusic(int type) {
        destroyVoice();
        try {
            mMediaPlayer = MediaPlayer.create(mContext, rawOf(type));
            // MediaPlayer.create returns null when the resource cannot be opened, and mType then
            // keeps its previous value.
            if (mMediaPlayer == null) {
                HLog.e(TAG, "startPlayMusic: cannot open music of type " + type);
                return;
            }
            mType = type;
            mMediaPlayer.setLooping(true);
            mMediaPlayer.start();
        } catch (Exception e) {
            HLog.e(TAG, "startPlayMusic: " + e);
            mMediaPlayer = null;
        }
    }

    /**
     * Resumes the paused music of the same type, else starts it.
     */
    public void restartMusic(int type) {
        // With the same type and a live player, start resumes from the paused position. A player
        // in a bad state throws, and the code falls back to a fresh start.
        if (mMediaPlayer != null && mType == type) {
            try {
                mMediaPlayer.start();
                return;
            } catch (IllegalStateException e) {
                HLog.e(TAG, "restartMusic: " + e);
            }
        }
        startPlayMusic(type);
    }

    public void pauseMusic() {
        if (mMediaPlayer != null && isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    public boolean isPlaying() {
        try {
            return mMediaPlayer != null && mMediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public int getType() {
        return mType;
    }

    public void destroyVoice() {
        if (mMediaPlayer != null) {
            try {
                // stop throws IllegalStateException in states where stopping is not allowed;
                // release still runs.
                mMediaPlayer.stop();
            } catch (IllegalStateException ignored) {
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
