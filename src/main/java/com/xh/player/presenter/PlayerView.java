/*
 * Shows a centred title and holds one inner controller that is the view's IPlayerController.
 * initCourse looks for the lesson audio in the course folder, frees any earlier player, creates a
 * new one from PlayerManagerFactory and reports prepare start and complete. Play, seek and pause
 * go to that player. Its progress and completion callbacks are posted again on the main thread to
 * the listener. The player is freed when the view leaves the window.
 */
package com.xh.player.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xh.player.audio.IPlayerManager;
import com.xh.player.audio.PlayerManagerFactory;
import com.xh.player.base.IPlayerPrepareListener;
import com.xh.player.base.IPlayerProgressChangeListener;

import java.io.File;
import java.util.Locale;

/**
 * Course player view. A course folder holds the lesson audio (the timeline) beside its pages;
 * the controller plays that audio and reports the position on the main thread.
 */
public class PlayerView extends FrameLayout {
    /**
     * Checked against the lower-cased file name, so "LESSON.MP3" matches.
     */
    private static final String[] AUDIO_EXT = {".mp3", ".m4a", ".aac", ".amr", ".wav", ".ogg"};

    private final TextView mTitle;
    private final Controller mController = new Controller();

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTitle = new TextView(context);
        mTitle.setGravity(Gravity.CENTER);
        addView(mTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public IPlayerController getPlayerController() {
        return mController;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Frees the player so its audio does not outlive the view.
        mController.release();
    }

    /** The lesson audio of an unpacked course: the first audio file found, depth first by name. */
    static File findCourseAudio(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return null;
        }
        // Sorting fixes the search order. The files of a folder are checked by name before any
        // subfolder is entered, so a folder with "b.mp3", "a.wav" and a subfolder gives "a.wav".
        java.util.Arrays.sort(files);
        for (File f : files) {
            String name = f.getName().toLowerCase(Locale.ROOT);
            if (f.isFile()) {
                for (String ext : AUDIO_EXT) {
                    if (name.endsWith(ext)) {
                        return f;
                    }
                }
            }
        }
        for (File f : files) {
            if (f.isDirectory()) {
                File found = findCourseAudio(f);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private class Controller implements IPlayerController, IPlayerManager.PlayProgressCallBack {
        private final Handler mMain = new Handler(Looper.getMainLooper());
        private IPlayerManager mPlayer;
        private IPlayerProgressChangeListener mProgressListener;
        private IPlayerPrepareListener mPrepareListener;

        @Override
        public void initCourse(String courseDir) {
            if (mPrepareListener != null) {
                mPrepareListener.onPrepareStart();
            }
            // The old player is freed whether or not audio is found. After a failed load the play,
            // seek and pause calls do nothing and getDuration returns 0.
            File audio = findCourseAudio(new File(courseDir));
            release();
            if (audio == null) {
                mTitle.setText("课程内容缺失");
                if (mPrepareListener != null) {
                    // onPrepareComplete is called on both paths, after onPrepareStart.
                    mPrepareListener.onPrepareComplete();
                }
                return;
            }
            mPlayer = new PlayerManagerFactory().create();
            // The player's progress and completion callbacks come back to this controller.
            mPlayer.setCallBack(this);
            mPlayer.initMediaPlayer(audio.getPath());
            mTitle.setText(new File(courseDir).getName());
            if (mPrepareListener != null) {
                mPrepareListener.onPrepareComplete();
            }
        }

        private void release() {
            if (mPlayer != null) {
                mPlayer.releaseMediaPlayer();
                mPlayer = null;
            }
        }

        @Override
        public void setPlayerProgressChangeCallBack(IPlayerProgressChangeListener listener) {
            mProgressListener = listener;
        }

        @Override
        public void setPlayerPrepareCallBack(IPlayerPrepareListener listener) {
            mPrepareListener = listener;
        }

        @Override
        public void startPlayer() {
            if (mPlayer != null) {
                mPlayer.startMediaPlayer();
            }
        }

        @Override
        public void startPlayer(int ms) {
            if (mPlayer != null) {
                // Seeks first, so playback starts at ms.
                mPlayer.seekToProgress(ms);
                mPlayer.startMediaPlayer();
            }
        }

        @Override
        public void pausePlayer() {
            if (mPlayer != null) {
                mPlayer.pauseMediaPlayer();
            }
        }

        @Override
        public int getDuration() {
            return mPlayer == null ? 0 : mPlayer.getDuration();
        }

        @Override
        public void onProgressChange(int progress) {
            // The player may call back off the main thread. The post moves the call to the main
            // thread, and the listener is read when the post runs.
            mMain.post(() -> {
                if (mProgressListener != null) {
                    mProgressListener.onProgressChange(progress);
                }
            });
        }

        @Override
        public void onCourseAudioPlayCompleted() {
            mMain.post(() -> {
                if (mProgressListener != null) {
                    mProgressListener.onPlayComplete();
                }
            });
        }
    }
}
