/* Stand-in for the RTC voice SDK that LiveManager drives (the real engine is a closed device/media
 * service and is not rebuilt): channels are kept in this process, a joined and unmuted member reads the
 * microphone through android.media.AudioRecord and reports its volume (0-255) about 5 times a second. */
package com.voiceengine;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * joinChannel adds the uid to a static map shared by all engines and starts a daemon thread. That
 * thread reads 200 ms blocks, paces itself to real time and, while unmuted, reports the block's
 * RMS divided by 128, capped at 255. leaveChannel removes the uid, drops an emptied channel and
 * interrupts the thread, which then releases the recorder. Errors come back both as a negative
 * return and through onError.
 */
public class VoiceEngine {

    public interface EventHandler {
        void onJoinChannelSuccess(String channel, int uid);

        void onError(int code);

        void onAudioVolumeIndication(int uid, int volume);
    }

    public static final int ERR_INVALID_CHANNEL = 2;
    public static final int ERR_ALREADY_JOINED = 17;

    private static final Map<String, Set<Integer>> CHANNELS = new ConcurrentHashMap<>();

    private final EventHandler handler;
    private volatile String channel;
    private volatile int uid;
    private volatile boolean muted;
    private Thread micThread;

    public VoiceEngine(EventHandler handler) {
        this.handler = handler;
    }

    /** The uids now in the channel. */
    public static Set<Integer> getMembers(String channel) {
        Set<Integer> m = channel == null ? null : CHANNELS.get(channel);
        return m == null ? java.util.Collections.emptySet() : m;
    }

    public synchronized int joinChannel(String channelName, int uid) {
        if (channelName == null || channelName.isEmpty()) {
            handler.onError(ERR_INVALID_CHANNEL);
            return -ERR_INVALID_CHANNEL;
        }
        if (channel != null) {
            handler.onError(ERR_ALREADY_JOINED);
            return -ERR_ALREADY_JOINED;
        }
        channel = channelName;
        this.uid = uid;
        CHANNELS.computeIfAbsent(channelName, k -> new CopyOnWriteArraySet<>()).add(uid);
        startMic();
        handler.onJoinChannelSuccess(channelName, uid);
        return 0;
    }

    public void muteLocalAudioStream(boolean mute) {
        muted = mute;
    }

    public boolean isMuted() {
        return muted;
    }

    public String getChannel() {
        return channel;
    }

    public synchronized void leaveChannel() {
        if (channel == null) {
            return;
        }
        Set<Integer> members = CHANNELS.get(channel);
        if (members != null) {
            members.remove(uid);
            if (members.isEmpty()) {
                CHANNELS.remove(channel);
            }
        }
        channel = null;
        if (micThread != null) {
            micThread.interrupt();
            micThread = null;
        }
    }

    private void startMic() {
        final String joined = channel;
        micThread = new Thread(() -> {
            int rate = 16000;
            int size = Math.max(AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT), 3200);
            AudioRecord record;
            try {
                record = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, size);
                record.startRecording();
            } catch (RuntimeException e) {
                return;
            }
            short[] buf = new short[rate / 5];
            try {
                long audioMs = 0, start = System.currentTimeMillis();
                while (!Thread.currentThread().isInterrupted() && joined.equals(channel)) {
                    int n = record.read(buf, 0, buf.length);
                    // keeps to real time: a read covers n samples of audio
                    audioMs += n > 0 ? n * 1000L / rate : 200;
                    long ahead = start + audioMs - System.currentTimeMillis();
                    if (ahead > 0) {
                        Thread.sleep(ahead);
                    }
                    if (muted || n <= 0) {
                        continue;
                    }
                    long sum = 0;
                    for (int i = 0; i < n; i++) {
                        sum += (long) buf[i] * buf[i];
                    }
                    double rms = Math.sqrt(sum / (double) n);
                    handler.onAudioVolumeIndication(uid, (int) Math.min(255, rms / 128));
                }
            } catch (InterruptedException ignored) {
            } finally {
                record.stop();
                record.release();
            }
        }, "voice-engine-mic");
        micThread.setDaemon(true);
        micThread.start();
    }
}
