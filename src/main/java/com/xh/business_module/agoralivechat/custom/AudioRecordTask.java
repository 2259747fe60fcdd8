/*
 * Records 16 kHz mono 16-bit PCM from the microphone on a worker thread and hands each block it
 * reads to one listener. start() stops any current RecordThread and launches a new one; stop()
 * ends the thread and drops the reference. Each RecordThread owns its own stopped flag, so
 * stopping an old thread does not affect its replacement. stopRecord, release and isStop share the
 * thread object's lock.
 */
package com.xh.business_module.agoralivechat.custom;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.xh.business_module.agoralivechat.CustomVoiceManager3;

import frame.utils.MLog;

public class AudioRecordTask {
    private static String PARENT_TAG = CustomVoiceManager3.PARENT_TAG;
    private static final String TAG = "AudioRecordTask";
    private RecordThread thread;
    private OnAudioDataListener onAudioDataListener;

    /**
     * The old thread is stopped and released before the new one is created, so the task keeps one
     * recorder at a time.
     */
    public void start() {
        MLog.d(PARENT_TAG,TAG, "start: this: " + this);
        if (thread != null) {
            thread.stopRecord();
        }
        thread = new RecordThread();
        thread.start();
    }

    public void stop() {
        MLog.d(PARENT_TAG,TAG, "stop: this: " + this);
        if (thread != null) {
            thread.stopRecord();
            thread = null;
        }
    }

    public void setOnAudioDataListener(OnAudioDataListener onAudioDataListener) {
        this.onAudioDataListener = onAudioDataListener;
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
        private byte buffer[];
        private AudioRecord audioRecord;
        /**
         * A per-thread flag, read through the synchronized isStop and written by stopRecord.
         */
        private volatile boolean stopped;

        RecordThread() {
            //指定最小缓冲区大小
            int bufferSize = AudioRecord.getMinBufferSize(DEFAULT_SAMPLE_RATE, DEFAULT_CHANNEL_CONFIG,
                    AudioFormat.ENCODING_PCM_16BIT);
            //创建AudioRecord对象，16位PCM
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                    DEFAULT_SAMPLE_RATE, DEFAULT_CHANNEL_COUNT,
                    AudioFormat.ENCODING_PCM_16BIT,
                    bufferSize);

            buffer = new byte[bufferSize];
        }

        @Override
        public void run() {
            int recordRet;
            Log.d(TAG, "run: ");
            try {
                // 使用局部引用，stopRecord() 会把字段置空
                AudioRecord record = audioRecord;
                byte[] data = buffer;
                try {
                    record.startRecording();

                    //只要没有主动停止且读取未出错，就一直读取数据
                    while (!isStop()) {
                        // The same array is refilled on every pass, so a listener that keeps the
                        // data must copy the first recordRet bytes.
                        recordRet = record.read(data, 0, data.length);
                        if (recordRet < 0) {
                            logRecordError(recordRet);
                            break;
                        } else {
                            // The field is read once per block, so setOnAudioDataListener on the
                            // task takes effect from the next read, and a null listener drops the
                            // block.
                            OnAudioDataListener listener = onAudioDataListener;
                            if (listener != null) {
                                listener.onData(recordRet, data);
                            }
                        }
                    }
                } finally {
                    // Runs on every exit from the loop, including exceptions. If stopRecord has
                    // already released, audioRecord is null and this does nothing.
                    release();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * 打印录制错误原因
         *
         * @param recordRet 录制返回值
         */
        private void logRecordError(int recordRet) {
            String readstateInitializing = "";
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

        /**
         * Sets the flag, interrupts and releases from the calling thread. The run loop then ends
         * at its next isStop check, on a negative read result, or on an exception.
         */
        public synchronized void stopRecord() {
            Log.d(TAG, "stopRecord: ");
            stopped = true;
            interrupt();
            release();
        }

        /**
         * Synchronized with stopRecord, so the worker's finally and a caller's stop never both
         * release; whichever runs second finds audioRecord null.
         */
        private synchronized void release() {
            Log.d(TAG, "release: audioRecord: " + audioRecord);
            if (audioRecord != null) {
                audioRecord.stop();
                audioRecord.release();
                audioRecord = null;
                buffer = null;
            }
        }

        private synchronized boolean isStop() {
            return stopped;
        }
    }

    public interface OnAudioDataListener {
        void onData(int size, byte[] data);
    }
}
