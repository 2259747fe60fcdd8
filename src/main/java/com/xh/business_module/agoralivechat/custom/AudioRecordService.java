/*
 * Bound service that records 16 kHz mono 16-bit PCM from the microphone and passes each block it
 * reads to the listener set on its binder. onBind creates the binder and starts a RecordThread.
 * The thread loops on AudioRecord.read until onDestroy sets the shared stopped flag or a read
 * fails, then releases the recorder. The binder exists before the thread starts, so the thread's
 * null check passes from the first read.
 */
package com.xh.business_module.agoralivechat.custom;

import android.app.Service;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

public class AudioRecordService extends Service {
    private static final String TAG = "AudioRecordService";
    private RecordThread thread;
    private AudioServiceBind mAudioServiceBind;
    /**
     * Shared with RecordThread; volatile so the loop sees the write made in onDestroy.
     */
    private volatile boolean stopped;

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind makes a new binder, and the thread reads this field, so a listener set on an
        // earlier binder stops receiving data.
        mAudioServiceBind = new AudioServiceBind();
        startRecording();
        return mAudioServiceBind;
    }

    private void startRecording() {
        Log.d(TAG, "startRecording: this: " + this + " stopped: " + stopped);
        thread = new RecordThread();
        thread.start();
    }

    private void stopRecording() {
        stopped = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if it is killed after being
        // started; recording itself begins only in onBind.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        stopRecording();
        Log.d(TAG, "onDestroy: this: " + this + " stopped: " + stopped);
        super.onDestroy();
    }

    public class RecordThread extends Thread {
        /**
         * 默认采样频率(Hz)
         */
        public static final int DEFAULT_SAMPLE_RATE = 16000;
        /**
         * 默认单声道
         */
        public static final int DEFAULT_CHANNEL_COUNT = 1;
        /**
         * 默认单声道
         */
        public static final int DEFAULT_CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
        private byte[] buffer;
        private AudioRecord audioRecord;

        RecordThread() {
            //指定最小缓冲区大小
            int bufferSize = AudioRecord.getMinBufferSize(DEFAULT_SAMPLE_RATE, DEFAULT_CHANNEL_CONFIG,
                    AudioFormat.ENCODING_PCM_16BIT);
            //创建AudioRecord对象，16位PCM
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                    DEFAULT_SAMPLE_RATE, DEFAULT_CHANNEL_COUNT,
                    AudioFormat.ENCODING_PCM_16BIT,
                    bufferSize);

            // The buffer has the same byte size that getMinBufferSize returned, so each read
            // delivers at most one minimum buffer of audio.
            buffer = new byte[bufferSize];
        }

        @Override
        public void run() {
            int recordRet;
            Log.d(TAG, "run: ");
            try {
                audioRecord.startRecording();
                //只要没有主动停止，就一直读取数据
                while (!stopped) {
                    // read returns the number of bytes copied or a negative code. The same buffer
                    // is refilled on every pass, so a listener that keeps data must copy the first
                    // size bytes.
                    recordRet = audioRecord.read(buffer, 0, buffer.length);
                    // Errors are logged and end the loop, because read errors do not clear on retry.
                    if (recordRet < 0) {
                        logRecordError(recordRet);
                        break;
                    } else {
                        if (mAudioServiceBind != null) {
                            mAudioServiceBind.putVoiceData(recordRet, buffer);
                        }
                    }
                }
            } catch (Exception e) {
                // An exception, for example from startRecording on a recorder that failed to
                // initialise, ends the thread here; the finally block still releases the recorder.
                e.printStackTrace();
            } finally {
                release();
            }
        }

        /**
         * 打印录制错误原因
         *
         * @param recordRet 录制返回值
         */
        private void logRecordError(int recordRet) {
            String readstateInitializing = "";
            // Codes not listed leave the message empty, so an empty error line is logged.
            switch (recordRet) {
                case AudioRecord.ERROR_BAD_VALUE:
                    readstateInitializing = "failure due to the use of an invalid value";
                    break;
                case AudioRecord.ERROR_INVALID_OPERATION:
                    readstateInitializing = "failure due to the improper use of method";
                    break;
                case AudioRecord.ERROR:
                    readstateInitializing = "generic operation failure";
                    break;
                case AudioRecord.ERROR_DEAD_OBJECT:
                    readstateInitializing = "object is no longer valid and needs to be recreated";
                    break;
            }
            Log.e(TAG, readstateInitializing);
        }

        private void release() {
            if (audioRecord != null) {
                // stop() is called only while recording, because the loop can end before or after
                // startRecording took effect; release and nulling happen in either case.
                if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    audioRecord.stop();
                }
                audioRecord.release();
                audioRecord = null;
                buffer = null;
            }
        }
    }

    public class AudioServiceBind extends Binder {

        public AudioRecordService getService() {
            return AudioRecordService.this;
        }

        private OnAudioDataListener onAudioDataListener;

        /**
         * Runs on the recording thread, so the listener executes there and holds up the next read
         * until it returns.
         */
        public void putVoiceData(int size, byte[] data) {
            if (onAudioDataListener != null) {
                onAudioDataListener.onData(size, data);
            }
        }

        public void setOnAudioDataListener(OnAudioDataListener onAudioDataListener) {
            this.onAudioDataListener = onAudioDataListener;
        }

    }

    public interface OnAudioDataListener {
        void onData(int size, byte[] data);
    }
}
