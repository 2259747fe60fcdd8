/*
 * Robolectric tests for the CustomVoiceManager3 singleton: a shadow microphone feeds a rising byte
 * ramp and records the recorder's sample rate, channel count and encoding, while listeners count
 * callbacks with latches. They check the capture format, the first chunk size, delivery to every
 * listener, silence after stop, listener removal and the product gate on checkToStart. Because the
 * manager is a singleton, tearDown stops it, clears it and removes the shadow source, so one test
 * cannot leak into the next.
 */
package com.xh.business_module.agoralivechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.AudioFormat;
import android.media.AudioRecord;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** Microphone capture: 16 kHz mono PCM reads reach every registered listener, and stop ends them. */
@RunWith(RobolectricTestRunner.class)
public class CustomVoiceManager3Test {
    /**
     * Set by the source provider from the recorder and read later on the test thread; atomics make
     * the values visible across threads.
     */
    private final AtomicInteger sampleRate = new AtomicInteger();
    private final AtomicInteger channels = new AtomicInteger();
    private final AtomicInteger encoding = new AtomicInteger();

    @After
    public void tearDown() {
        CustomVoiceManager3.getInstance().stop();
        CustomVoiceManager3.getInstance().clearAll();
        ShadowAudioRecord.clearSource();
    }

    /** The host microphone: a ramp of bytes, read in whatever chunk size the recorder asks for. */
    private void installMicrophone() {
        // The recorder's configuration is captured from the instance that asks for a source.
        ShadowAudioRecord.setSourceProvider((AudioRecord record) -> {
            sampleRate.set(record.getSampleRate());
            channels.set(record.getChannelCount());
            encoding.set(record.getAudioFormat());
            return new ShadowAudioRecord.AudioRecordSource() {
                int next;

                @Override
                public int readInByteArray(byte[] data, int off, int size, boolean blocking) {
                    // Fills exactly the requested size, so each callback length equals the chunk
                    // the recorder asked for; the 5 ms sleep paces the reads.
                    for (int i = 0; i < size; i++) {
                        data[off + i] = (byte) next++;
                    }
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag so the interrupt is not lost.
                        Thread.currentThread().interrupt();
                    }
                    return size;
                }
            };
        });
    }

    @Test
    public void deliversPcmFramesToEveryListenerAndStopsCleanly() throws Exception {
        installMicrophone();
        CountDownLatch a = new CountDownLatch(3);
        CountDownLatch b = new CountDownLatch(3);
        AtomicInteger firstSize = new AtomicInteger(-1);
        AtomicInteger bytesAfterStop = new AtomicInteger();
        boolean[] stopped = {false};
        OnCustomDataHelper.OnCustomDataListener la = (length, data) -> {
            // compareAndSet keeps only the length of the first callback.
            firstSize.compareAndSet(-1, length);
            if (stopped[0]) {
                bytesAfterStop.addAndGet(length);
            }
            a.countDown();
        };
        OnCustomDataHelper.OnCustomDataListener lb = (length, data) -> b.countDown();
        CustomVoiceManager3 voice = CustomVoiceManager3.getInstance();
        voice.addCustomDataListener(la);
        voice.addCustomDataListener(lb);
        voice.start();
        assertTrue(voice.isStart());
        assertTrue(a.await(5, TimeUnit.SECONDS));
        assertTrue(b.await(5, TimeUnit.SECONDS));
        assertEquals(16000, sampleRate.get());
        assertEquals(1, channels.get());
        assertEquals(AudioFormat.ENCODING_PCM_16BIT, encoding.get());
        // The first chunk must equal the platform minimum buffer size for 16 kHz mono 16-bit PCM.
        assertEquals(AudioRecord.getMinBufferSize(16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), firstSize.get());

        // The 50 ms pause lets a delivery already under way finish before stopped is set; any
        // callback during the next 100 ms would add to bytesAfterStop, which must stay 0.
        voice.stop();
        Thread.sleep(50);
        stopped[0] = true;
        Thread.sleep(100);
        assertFalse(voice.isStart());
        assertEquals(0, bytesAfterStop.get());
    }

    @Test
    public void checkToStartOnlyRecordsInTheVoiceClassroomProduct() {
        installMicrophone();
        CustomVoiceManager3.getInstance().checkToStart();
        // this product is not the voice-classroom one, so the gate keeps the microphone off
        assertFalse(CustomVoiceManager3.getInstance().isStart());
    }

    @Test
    public void removedListenerGetsNothing() throws Exception {
        installMicrophone();
        AtomicInteger removedCalls = new AtomicInteger();
        CountDownLatch kept = new CountDownLatch(3);
        OnCustomDataHelper.OnCustomDataListener removed = (length, data) -> removedCalls.incrementAndGet();
        CustomVoiceManager3 voice = CustomVoiceManager3.getInstance();
        voice.addCustomDataListener(removed);
        // Removal happens before start, and the kept listener counting to three proves data flowed
        // while the removed one got nothing.
        voice.removeCustomDataListener(removed);
        voice.addCustomDataListener((length, data) -> kept.countDown());
        voice.start();
        assertTrue(kept.await(5, TimeUnit.SECONDS));
        assertEquals(0, removedCalls.get());
    }
}
