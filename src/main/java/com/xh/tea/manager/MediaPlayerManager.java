/*
 * Plays one audio file and reports on it to an observer: start from an offset in milliseconds,
 * pause, stop, and load another file. A Runnable on a main-looper Handler fires every 200 ms while
 * playing. Each time it reports the position and a sweep angle of 0 to 360, then posts itself
 * again. initPlayer must run before startPlayer, because startPlayer does nothing while no player
 * exists. Completion, errors and stop all cancel the ticker. A failed load releases the player.
 */
package com.xh.tea.manager;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

/**
 * 老师播放学生的音答文件：开始（从某毫秒起）、暂停、停止；每 200 ms 报告一次进度，播完报告完成。
 */
public class MediaPlayerManager {

    public interface PreviewObserver {
        void onPreviewDataChanged(String path, int progressMs, float degree);

        void onPreviewComplete(String path);

        void onStopByError(String msg);
    }

    private static final int TICK = 200;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PreviewObserver observer;
    private String audioPath;
    private MediaPlayer player;

    /**
     * Reschedules itself only while playing, so after a pause, stop or end of file the chain stops
     * on its own. Example: position 15000 ms of 60000 ms gives 15000*360/60000 = 90 degrees. A
     * duration of 0 or less reports 0 instead of dividing.
     */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (player != null && isPlaying()) {
                int pos = player.getCurrentPosition();
                int duration = player.getDuration();
                observer.onPreviewDataChanged(audioPath, pos, duration > 0 ? pos * 360f / duration : 0f);
                handler.postDelayed(this, TICK);
            }
        }
    };

    public MediaPlayerManager(String audioPath, PreviewObserver observer) {
        this.audioPath = audioPath;
        this.observer = observer;
    }

    /**
     * Only changes the path. The new file is used at the next initPlayer.
     */
    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public String getAudioPath() {
        return audioPath;
    }

    /** Opens the current file, releasing any earlier one. */
    public void initPlayer() {
        // Stops and releases any earlier player first, so there is never more than one native
        // player.
        stopPlay();
        try {
            player = new MediaPlayer();
            player.setDataSource(audioPath);
            player.setOnCompletionListener(mp -> {
                handler.removeCallbacks(ticker);
                observer.onPreviewComplete(audioPath);
            });
            // Returning true marks the error as handled, and per the MediaPlayer contract this
            // keeps the completion listener from also firing.
            player.setOnErrorListener((mp, what, extra) -> {
                handler.removeCallbacks(ticker);
                observer.onStopByError("播放出错 " + what);
                return true;
            });
            // Prepares synchronously on the calling thread. Any failure here or in setDataSource
            // releases the player, so player becomes null and a later startPlayer returns at once.
            player.prepare();
        } catch (Exception e) {
            releasePlayer();
            observer.onStopByError("无法播放 " + e.getMessage());
        }
    }

    public void startPlayer(int fromMs) {
        if (player == null) {
            return;
        }
        try {
            player.seekTo(fromMs);
            player.start();
            // Removes any ticker already queued before posting a new one, so repeated starts never
            // run two tick chains at once.
            handler.removeCallbacks(ticker);
            handler.postDelayed(ticker, TICK);
        } catch (IllegalStateException e) {
            observer.onStopByError("无法播放");
        }
    }

    /**
     * The ticker is cancelled even when nothing is playing, so no stale tick can report after a
     * pause.
     */
    public void pausePlayer() {
        handler.removeCallbacks(ticker);
        if (player != null && isPlaying()) {
            player.pause();
        }
    }

    /**
     * A player in a state where isPlaying is not allowed throws IllegalStateException, and that
     * counts as not playing.
     */
    public boolean isPlaying() {
        try {
            return player != null && player.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public void stopPlay() {
        handler.removeCallbacks(ticker);
        if (player != null) {
            // stop can throw when the player was never started or prepared. That is ignored so the
            // release below still happens.
            try {
                player.stop();
            } catch (IllegalStateException ignored) {
            }
            releasePlayer();
        }
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
