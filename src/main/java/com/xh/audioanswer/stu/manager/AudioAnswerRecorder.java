package com.xh.audioanswer.stu.manager;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 学生音答录音：从麦克风读 16 kHz 单声道 PCM，停止时写成 WAV 文件。
 */
public class AudioAnswerRecorder {
    private static final int RATE = 16000;
    private AudioRecord record;
    private Thread thread;
    private final ByteArrayOutputStream pcm = new ByteArrayOutputStream();
    private long startTime;
    private volatile boolean running;

    public synchronized boolean start() {
        if (running) {
            return true;
        }
        int size = Math.max(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 3200);
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, size);
            record.startRecording();
        } catch (RuntimeException e) {
            record = null;
            return false;
        }
        pcm.reset();
        running = true;
        startTime = System.currentTimeMillis();
        final AudioRecord r = record;
        thread = new Thread(() -> {
            byte[] buf = new byte[3200];
            long audioMs = 0, begin = System.currentTimeMillis();
            while (running) {
                int n = r.read(buf, 0, buf.length);
                if (n > 0) {
                    synchronized (pcm) {
                        pcm.write(buf, 0, n);
                    }
                }
                // keeps to real time: 16-bit mono, so n bytes are n / 2 samples
                audioMs += n > 0 ? n * 1000L / (RATE * 2) : 50;
                long ahead = begin + audioMs - System.currentTimeMillis();
                if (ahead > 0) {
                    try {
                        Thread.sleep(ahead);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "audio-answer-record");
        thread.setDaemon(true);
        thread.start();
        return true;
    }

    public boolean isRecording() {
        return running;
    }

    /**
     * Stops and writes the WAV file; returns the length in whole seconds (at least 1).
     */
    public synchronized int stop(File out) throws IOException {
        running = false;
        if (thread != null) {
            try {
                thread.join(500);
            } catch (InterruptedException ignored) {
            }
            thread = null;
        }
        if (record != null) {
            record.stop();
            record.release();
            record = null;
        }
        byte[] data;
        synchronized (pcm) {
            data = pcm.toByteArray();
        }
        long elapsed = System.currentTimeMillis() - startTime;
        File dir = out.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        try (FileOutputStream fos = new FileOutputStream(out)) {
            fos.write(wavHeader(data.length));
            fos.write(data);
        }
        return (int) Math.max(1, Math.round(elapsed / 1000.0));
    }

    private static byte[] wavHeader(int dataLen) {
        int byteRate = RATE * 2;
        byte[] h = new byte[44];
        put(h, 0, "RIFF");
        le(h, 4, 36 + dataLen);
        put(h, 8, "WAVEfmt ");
        le(h, 16, 16);
        h[20] = 1;
        h[22] = 1;
        le(h, 24, RATE);
        le(h, 28, byteRate);
        h[32] = 2;
        h[34] = 16;
        put(h, 36, "data");
        le(h, 40, dataLen);
        return h;
    }

    private static void put(byte[] b, int at, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[at + i] = (byte) s.charAt(i);
        }
    }

    private static void le(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
        b[at + 2] = (byte) (v >> 16);
        b[at + 3] = (byte) (v >> 24);
    }
}
