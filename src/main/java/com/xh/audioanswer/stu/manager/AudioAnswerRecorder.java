package com.xh.audioanswer.stu.manager;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

import com.xh.business_module.agoralivechat.custom.AudioRecordService;
import com.xh.common.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 学生音答录音：绑定 AudioRecordService（每次绑定一个录音线程，16 kHz 单声道 PCM），解绑即停止，停止时写成 WAV 文件。
 */
public class AudioAnswerRecorder {
    private static final int RATE = 16000;
    private ServiceConnection connection;
    private final ByteArrayOutputStream pcm = new ByteArrayOutputStream();
    private long startTime;
    private long audioMs;
    private volatile boolean running;

    public synchronized boolean start() {
        if (running) {
            return true;
        }
        Context context = Utils.getContext();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        pcm.reset();
        audioMs = 0;
        startTime = System.currentTimeMillis();
        running = true;
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                if (service instanceof AudioRecordService.AudioServiceBind) {
                    ((AudioRecordService.AudioServiceBind) service).setOnAudioDataListener(AudioAnswerRecorder.this::onData);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        if (!context.bindService(new Intent(context, AudioRecordService.class), connection, Context.BIND_AUTO_CREATE)) {
            running = false;
            connection = null;
            return false;
        }
        return true;
    }

    /** A read of the service's recording thread (its buffer is reused: copied here). */
    private void onData(int n, byte[] buf) {
        if (!running || n <= 0) {
            return;
        }
        synchronized (pcm) {
            pcm.write(buf, 0, n);
        }
        // keeps to real time: 16-bit mono, so n bytes are n / 2 samples
        audioMs += n * 1000L / (RATE * 2);
        long ahead = startTime + audioMs - System.currentTimeMillis();
        if (ahead > 0) {
            try {
                Thread.sleep(ahead);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public boolean isRecording() {
        return running;
    }

    /**
     * Stops (unbinds, which ends the service's recording) and writes the WAV file; returns the length in whole
     * seconds (at least 1).
     */
    public synchronized int stop(File out) throws IOException {
        running = false;
        if (connection != null) {
            Utils.getContext().unbindService(connection);
            connection = null;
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
