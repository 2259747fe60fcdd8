/*
 * A touch-driven recorder view. Pressing starts an AudioRecord on the microphone and a background
 * thread that streams the samples into a wav file under the app's files directory, paced to the
 * byte rate and capped at mMaxRecordTime. Release, cancel, the max-time timer or detaching sets
 * the volatile mRecording to false, which ends the writer loop. finishRecord then waits briefly
 * for the thread, computes the seconds, and either deletes a sub-second file or passes it to the
 * listener.
 */
package com.xh.business_module.record;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.xh.common.log.HLog;
import com.xh.common.util.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 按住录音按钮: 按下开始从麦克风录音 (16 bit 单声道 PCM 写成 wav), 松开或到达最长时长时结束,
 * 通过 {@link AudioFinishRecorderListener#onFinished(int, String)} 交出秒数和文件路径。不足 1 秒的录音丢弃。
 */
public class AsideAudioRecordRelative extends RelativeLayout {
    private static final String TAG = "AsideAudioRecordRelative";
    /**
     * 8000 Hz mono 16-bit gives BYTE_RATE 16000 bytes per second; both the header and the byte cap
     * use it.
     */
    private static final int SAMPLE_RATE = 8000;
    private static final int BYTE_RATE = SAMPLE_RATE * 2;

    public interface AudioFinishRecorderListener {
        void pressRelease();

        void onFinished(int seconds, String filePath);

        void pressDown();
    }

    private final TextView mTvState;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AudioFinishRecorderListener mListener;
    /**
     * In seconds; it sets both the timer and the byte cap, so a change applies from the next
     * startRecord.
     */
    private int mMaxRecordTime = 60;
    /**
     * Written on the main thread and polled by the writer thread, so volatile makes a stop visible
     * to the loop.
     */
    private volatile boolean mRecording;
    private long mStartTime;
    private Thread mRecordThread;
    private File mFile;
    private final Runnable mMaxTimeReached = new Runnable() {
        @Override
        public void run() {
            // The check skips a second finish when a release has already stopped the recording.
            if (mRecording) {
                finishRecord();
            }
        }
    };

    public AsideAudioRecordRelative(Context context) {
        this(context, null);
    }

    public AsideAudioRecordRelative(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTvState = new TextView(context);
        mTvState.setText("按住录音");
        mTvState.setTextColor(Color.WHITE);
        mTvState.setGravity(Gravity.CENTER);
        mTvState.setBackgroundColor(0xFF22A565);
        addView(mTvState, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMaxRecordTime(int seconds) {
        mMaxRecordTime = seconds;
    }

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every action returns true, so the view keeps the whole gesture. pressDown fires even
        // when starting then fails, and pressRelease fires even if nothing was recorded.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mListener != null) {
                    mListener.pressDown();
                }
                startRecord();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mListener != null) {
                    mListener.pressRelease();
                }
                if (mRecording) {
                    finishRecord();
                }
                return true;
            default:
                return true;
        }
    }

    private void startRecord() {
        if (mRecording) {
            return;
        }
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            ToastUtils.showShort("请开启录音权限");
            return;
        }
        File dir = new File(getContext().getFilesDir(), "aside_record");
        if (!dir.exists() && !dir.mkdirs()) {
            ToastUtils.showShort("录音文件创建失败");
            return;
        }
        mFile = new File(dir, "aside_" + System.currentTimeMillis() + ".wav");
        // getMinBufferSize returns a negative error code for unsupported settings, and the max
        // with 2048 turns that into a 2048-byte buffer.
        final int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 2048);
        AudioRecord created = null;
        try {
            created = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            created.startRecording();
        } catch (RuntimeException e) {
            // A failure in the constructor or in startRecording releases the recorder, and
            // mRecording stays false.
            if (created != null) {
                created.release();
            }
            HLog.d(TAG, "录音启动失败: " + e);
            ToastUtils.showShort("录音启动失败");
            return;
        }
        final AudioRecord audioRecord = created;
        mRecording = true;
        mStartTime = SystemClock.uptimeMillis();
        mTvState.setText("松开结束");
        // The writer thread captures its own file and recorder, so a later startRecord that
        // replaces mFile does not redirect it.
        final File file = mFile;
        // With the default 60 s, the data is capped at 60 × 16000 = 960000 bytes.
        final long maxBytes = (long) mMaxRecordTime * BYTE_RATE;
        mRecordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                writeWav(audioRecord, file, bufferSize, maxBytes);
            }
        }, "aside-record");
        mRecordThread.start();
        mHandler.postDelayed(mMaxTimeReached, mMaxRecordTime * 1000L);
    }

    /** Reads the microphone until recording stops (at most maxBytes of samples) into a wav file. */
    private void writeWav(AudioRecord audioRecord, File file, int bufferSize, long maxBytes) {
        byte[] buffer = new byte[bufferSize];
        long written = 0;
        long begin = System.nanoTime();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // setLength(0) drops older content, and 44 zero bytes hold the place of the header,
            // which is rewritten once the data length is known.
            out.setLength(0);
            out.write(new byte[44]);
            while (mRecording && written < maxBytes) {
                // A device blocks in read; a source that returns at once is paced to real time.
                long allowed = (System.nanoTime() - begin) / 1000000L * BYTE_RATE / 1000 + bufferSize;
                // Example: 500 ms after the start with a 2048-byte buffer, allowed is 500 × 16000
                // / 1000 + 2048 = 10048 bytes. Once written reaches that, the loop sleeps 10 ms
                // before reading again.
                if (written >= allowed) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        break;
                    }
                    continue;
                }
                int n = audioRecord.read(buffer, 0, buffer.length);
                if (n > 0) {
                    // The last chunk is clipped to the cap: with 959000 bytes written, a 2048-byte
                    // read writes only 1000.
                    int len = (int) Math.min(n, maxBytes - written);
                    out.write(buffer, 0, len);
                    written += len;
                } else if (n < 0) {
                    break;
                }
            }
            out.seek(0);
            out.write(wavHeader(written));
        } catch (IOException e) {
            HLog.d(TAG, "录音写入失败: " + e);
        } finally {
            try {
                // stop can throw IllegalStateException; release runs regardless, so the recorder
                // is freed on every path.
                audioRecord.stop();
            } catch (IllegalStateException ignored) {
            }
            audioRecord.release();
        }
    }

    /**
     * A 44-byte PCM RIFF header. Offset 4 holds the size after the first 8 bytes (36 + data), 16
     * the fmt chunk size, 20 format 1, 22 one channel, 32 block align 2 and 34 16 bits. The
     * single-byte fields rely on the zeroed array for their high bytes. A 1 s recording has 16000
     * data bytes and a RIFF size of 16036.
     */
    private static byte[] wavHeader(long dataLen) {
        byte[] h = new byte[44];
        writeAscii(h, 0, "RIFF");
        writeInt(h, 4, (int) (36 + dataLen));
        writeAscii(h, 8, "WAVE");
        writeAscii(h, 12, "fmt ");
        writeInt(h, 16, 16);
        h[20] = 1;
        h[22] = 1;
        writeInt(h, 24, SAMPLE_RATE);
        writeInt(h, 28, BYTE_RATE);
        h[32] = 2;
        h[34] = 16;
        writeAscii(h, 36, "data");
        writeInt(h, 40, (int) dataLen);
        return h;
    }

    private static void writeAscii(byte[] b, int off, String s) {
        for (int i = 0; i < s.length(); i++) {
            // Each char is cast to one byte, which is exact only for ASCII tags like those passed
            // here.
            b[off + i] = (byte) s.charAt(i);
        }
    }

    private static void writeInt(byte[] b, int off, int v) {
        // Little-endian: 16000 (0x3E80) becomes 0x80, 0x3E, 0x00, 0x00.
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
        b[off + 2] = (byte) (v >> 16);
        b[off + 3] = (byte) (v >> 24);
    }

    private void finishRecord() {
        // Removing the timer first keeps it from finishing the recording a second time.
        mHandler.removeCallbacks(mMaxTimeReached);
        // Elapsed time is taken before the stop and the join, so the wait for the thread is not
        // counted.
        long elapsed = SystemClock.uptimeMillis() - mStartTime;
        mRecording = false;
        mTvState.setText("按住录音");
        if (mRecordThread != null) {
            try {
                // The main thread waits up to 2 s for the writer to leave its loop and rewrite the
                // header.
                mRecordThread.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            mRecordThread = null;
        }
        // Rounded to whole seconds and capped at the limit: 2600 ms gives 3, and 60600 ms gives 60
        // with the default limit.
        int seconds = (int) Math.min(mMaxRecordTime, Math.round(elapsed / 1000.0));
        // The one-second test uses elapsed, not the rounded seconds, so 999 ms is dropped even
        // though it rounds to 1. The file is deleted and onFinished is not called.
        if (elapsed < 1000) {
            ToastUtils.showShort("录音时间太短");
            if (mFile != null) {
                mFile.delete();
            }
            return;
        }
        HLog.d(TAG, "录音完成: " + seconds + "s " + mFile);
        if (mListener != null) {
            mListener.onFinished(seconds, mFile.getAbsolutePath());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching cancels the timer and ends the writer loop without calling the listener, and
        // the file is left in place.
        mHandler.removeCallbacks(mMaxTimeReached);
        mRecording = false;
    }
}
