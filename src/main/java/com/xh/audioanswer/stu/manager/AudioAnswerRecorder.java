/*
 * Registers a listener on the shared CustomVoiceManager3 that appends each incoming PCM chunk to
 * an in-memory buffer. On stop it writes a 44-byte WAV header followed by the buffered bytes.
 * start clears the buffer, records the start time and starts capture itself only when it was not
 * already running; stop undoes exactly that. The buffer has its own lock because the listener
 * writes from the capture callback while start and stop hold the object lock.
 */
package com.xh.audioanswer.stu.manager;

import com.xh.business_module.agoralivechat.CustomVoiceManager3;
import com.xh.business_module.agoralivechat.OnCustomDataHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 学生音答录音：麦克风的 16 kHz 单声道 PCM 由 CustomVoiceManager3 送来，停止时写成 WAV 文件。
 */
public class AudioAnswerRecorder {
    private static final int RATE = 16000;
    private final ByteArrayOutputStream pcm = new ByteArrayOutputStream();
    private final OnCustomDataHelper.OnCustomDataListener listener = (length, data) -> {
        if (length > 0) {
            synchronized (pcm) {
                pcm.write(data, 0, length);
            }
        }
    };
    private long startTime;
    private volatile boolean running;
    /** The capture was started here (not already running for the voice channel or a micro-record). */
    private boolean ownsCapture;

    public synchronized boolean start() {
        // A second start while running returns true without clearing the buffer, so the current
        // take continues.
        if (running) {
            return true;
        }
        synchronized (pcm) {
            pcm.reset();
        }
        CustomVoiceManager3 voice = CustomVoiceManager3.getInstance();
        voice.addCustomDataListener(listener);
        // Decides whether stop will also stop the shared capture; a capture that was already
        // running for another user is left alone.
        ownsCapture = !voice.isStart();
        try {
            if (ownsCapture) {
                voice.start();
            }
        } catch (RuntimeException e) {
            // On a start failure the listener is removed and the capture stopped, and running
            // stays false.
            voice.removeCustomDataListener(listener);
            voice.stop();
            return false;
        }
        running = true;
        startTime = System.currentTimeMillis();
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
        CustomVoiceManager3.getInstance().removeCustomDataListener(listener);
        if (ownsCapture) {
            CustomVoiceManager3.getInstance().stop();
            ownsCapture = false;
        }
        byte[] data;
        synchronized (pcm) {
            data = pcm.toByteArray();
        }
        // The duration comes from wall-clock time, not from the byte count; e.g. 2400 ms rounds to
        // 2 seconds, and 300 ms rounds to 0, which is then raised to 1.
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
        // At 16-bit mono each sample takes 2 bytes, so 16000 samples a second give 32000 bytes a
        // second; the block align of 2 and the 16 bits per sample follow from the same format.
        int byteRate = RATE * 2;
        byte[] h = new byte[44];
        put(h, 0, "RIFF");
        // The RIFF size is the file length minus 8: the 36 header bytes after this field plus the
        // data.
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

    /**
     * Writes v as four little-endian bytes, lowest byte first, as the WAV format requires.
     */
    private static void le(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
        b[at + 2] = (byte) (v >> 16);
        b[at + 3] = (byte) (v >> 24);
    }
}
