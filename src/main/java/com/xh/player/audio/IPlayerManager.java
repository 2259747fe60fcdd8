package com.xh.player.audio;

/**
 * Audio back end of the course and narration players (MediaPlayerManager implements it).
 */
public interface IPlayerManager {

    void setSpeed(float speed);

    float getSpeed();

    void setPitchSemi(float pitchSemi);

    void setVolume(float volume);

    /**
     * Kotlin callers write {@code volume = x}, which needs a getter; players that keep no volume
     * report the full level.
     */
    default float getVolume() {
        return 1.0f;
    }

    void setCallBack(PlayProgressCallBack callBack);

    void initMediaPlayer(String filePath);

    void startMediaPlayer();

    void pauseMediaPlayer();

    void releaseMediaPlayer();

    void setFrameVolumeCallback(FrameVolumeCallBack frameVolumeCallBack);

    void seekToProgress(int seekToProgress);

    void onDecodeAmrFrame(short[] amrFrame);

    void onDecodeComplete();

    int getDuration();

    int getCurrentPosition();

    interface PlayProgressCallBack {
        void onProgressChange(int progress);

        void onCourseAudioPlayCompleted();
    }

    interface FrameVolumeCallBack {
        void onVolumeCallback(int volume);

        void onAmplitudeCallback(int amplitude);
    }
}
