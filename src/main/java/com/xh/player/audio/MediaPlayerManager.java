/*
 * Plays a local audio file through Android's MediaPlayer and reports the playback position to a
 * PlayProgressCallBack. initMediaPlayer replaces any existing player, loads and prepares the file,
 * and leaves it paused at the start. startMediaPlayer resumes it, applies the stored speed and
 * launches one background loop that polls the position about every 32 ms while playing.
 * releaseMediaPlayer and that loop both synchronize on the manager, so the loop never reads a
 * released player. Start, pause and seek do nothing while no player exists: before
 * initMediaPlayer, after a failed load and after release.
 */
package com.xh.player.audio;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.SystemClock;

import com.xh.player.util.FileUtils;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * music 实现类
 **/
public class MediaPlayerManager implements MediaPlayer.OnCompletionListener, IPlayerManager{
    private static final String TAG = "MediaPlayerManager";
    /**
     * 目标语音对象
     **/
    private MediaPlayer mediaPlayer;
    /**
     * 进度回调
     **/
    private PlayProgressCallBack callBack;
    /**
     * 播放速度
     * */
    private float speed = 1.0f;
    /**
     * 设置播放速度
     * */
    @Override
    public  void setSpeed(float s){
        // An unchanged speed is ignored; a new value is always stored, and if the player is paused
        // or missing it takes effect on the next startMediaPlayer through updateSpeed.
        if (s == speed){
            return;
        }
        speed = s;
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            updateSpeed();
        }
    }

    @Override
    public float getSpeed() {
        return speed;
    }

    @Override
    public void setPitchSemi(float pitchSemi){

    }

    @Override
    public void setVolume(float volume){

    }

    /**
     * Takes the player's current playback parameters and replaces only the speed. Callers must
     * ensure mediaPlayer is non-null.
     */
    private void updateSpeed() {
        mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
    }
    /**
     * Single-thread executor that runs the progress loop; it is replaced on every start and shut
     * down on release and on completion.
     */
    private ExecutorService mService;
    public void setCallBack(PlayProgressCallBack callBack){
        this.callBack = callBack;
    }
    /**
     * 初始化音频播放器
     *
     * @param filePath 目标 音频文件路径
     **/
    public void initMediaPlayer(String filePath) {
        // Releasing first also shuts down the old progress executor, so no loop keeps polling a
        // discarded player.
        if (null != mediaPlayer) {
            releaseMediaPlayer();
        }
        mediaPlayer = new MediaPlayer();
        //播放时不保持屏幕常亮
        mediaPlayer.setScreenOnWhilePlaying(false);
        //设置播放完成监听
        mediaPlayer.setOnCompletionListener(this);
        //设置音频流类型
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        setMediaPlayData(filePath);
    }

    /**
     * 设置播放源
     *
     * @param url 目标音频文件路径
     **/
    private void setMediaPlayData(String url) {
        // An invalid path releases the new player, so later start calls return early.
        if (FileUtils.invalidFile(url)) {
            mediaPlayer.release();
            mediaPlayer = null;
            return;
        }
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepare();
            mediaPlayer.setLooping(false);
            mediaPlayer.setVolume(1, 1);
            //开始后立即暂停
            mediaPlayer.start();
            mediaPlayer.pause();
        } catch (IOException e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 开启音频播放器
     **/
    public void startMediaPlayer() {
        // No player exists here after a missing, invalid or unreadable file, so starting is
        // silently skipped.
        if (null == mediaPlayer) {
            return;
        }
        mediaPlayer.start();
        // Speed is reapplied on every start because setSpeed only pushes it to a player that is
        // already playing.
        updateSpeed();
        //开启进度监听
        if (null != mService) {
            // The previous loop is stopped so repeated starts never leave two threads reporting
            // progress at once.
            mService.shutdownNow();
        }
        mService = Executors.newSingleThreadExecutor();
        if (!mService.isShutdown()) {
            mService.execute(new SendPlayProgress());
        }
    }

    /**
     * 进度监听
     **/
    private class SendPlayProgress implements Runnable {
        long startTime;
        @Override
        public void run() {
            try {
                // The loop ends as soon as the player is paused, completes or is released; a later
                // startMediaPlayer begins a fresh loop.
                while (null != mediaPlayer && mediaPlayer.isPlaying()) {
                    startTime = System.currentTimeMillis();
                    // Under the release lock: no position is reported once the player is released.
                    synchronized (MediaPlayerManager.this) {
                        if (null == mediaPlayer) break;
                        callBack.onProgressChange(mediaPlayer.getCurrentPosition());
                    }
                    // Keeps a 32 ms period: if the callback took 10 ms the thread sleeps 22 ms,
                    // and if it took 32 ms or more the next poll follows at once.
                    long waiteTime = 32L - (System.currentTimeMillis() - startTime);
                    if(waiteTime > 0){
                        SystemClock.sleep(waiteTime);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void pauseMediaPlayer() {
        if (null != mediaPlayer && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    public synchronized void releaseMediaPlayer() {
        if (null != mediaPlayer) {
            // Stop and reset run only while playing; a paused or prepared player goes straight to
            // release.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.reset();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (null != mService) {
            mService.shutdownNow();
        }
    }

    @Override
    public void setFrameVolumeCallback(IPlayerManager.FrameVolumeCallBack frameVolumeCallBack) {}

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The loop is shut down first so it cannot send a position after the final duration value
        // below.
        if (null != mService) {
            mService.shutdownNow();
        }
        if (null != callBack) {
            // The full duration is sent as the last position so listeners such as a seek bar reach
            // the end.
            callBack.onProgressChange(mediaPlayer.getDuration());
            callBack.onCourseAudioPlayCompleted();
        }
        onDecodeComplete();
    }

    @Override
    public void seekToProgress(int seekToProgress) {
        if (null != mediaPlayer) {
            // The position is in milliseconds, the same unit as getDuration and the progress
            // callback.
            mediaPlayer.seekTo(seekToProgress);
        }
    }

    @Override
    public void onDecodeAmrFrame(short[] amrFrame){}

    @Override
    public void onDecodeComplete(){}

    @Override
    public int getDuration() {
        // Both getters return 0 when there is no player, so callers never need a null check.
        return null == mediaPlayer ? 0 : mediaPlayer.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return null == mediaPlayer ? 0 : mediaPlayer.getCurrentPosition();
    }

}
