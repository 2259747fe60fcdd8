/*
 * Feeds AmrWaveDecoder a generated AMR-NB file through a Robolectric MediaCodec shadow. The
 * shadow's decoder turns each frame into a square wave whose size comes from the frame's second
 * byte. The first test checks which peaks are reported, the number and last value of progress
 * reports, and the completion string. The second appends a cut-off frame and checks that
 * completion is not reported within 2 s. tearDown clears the registered codecs so each test
 * installs its own.
 */
package com.xh.player.audio.amrdecode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaFormat;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Waveform of an AMR clip: frames are read, 6 of 16 skipped, the rest decoded to peaks. */
@RunWith(RobolectricTestRunner.class)
public class AmrWaveDecoderTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        ShadowMediaCodec.clearCodecs();
    }

    /** The host's AMR decoder: each 12.2 kbit/s frame gives 160 samples of +-(second byte * 30). */
    private static void installHostDecoder(String mime) {
        // The buffer sizes are 64 bytes of input and 320 bytes of output, which is exactly 160
        // 16-bit samples.
        ShadowMediaCodec.addDecoder(mime, new ShadowMediaCodec.CodecConfig(64, 320, (in, out) -> {
            // Input shorter than two bytes produces no output.
            if (in.remaining() < 2) {
                return;
            }
            // The absolute get leaves the position unchanged. Frame i carries i+1, so frame 7
            // gives 8 * 30 = 240.
            int level = in.get(in.position() + 1) * 30;
            // Moving the position to the limit marks the whole input buffer as consumed.
            in.position(in.limit());
            // The samples are written as little-endian 16-bit PCM.
            out.order(ByteOrder.LITTLE_ENDIAN);
            for (int i = 0; i < 160; i++) {
                out.putShort((short) (i % 2 == 0 ? level : -level));
            }
        }));
    }

    private File amrNb(int frames) throws Exception {
        File f = tmp.newFile("clip.amr");
        try (FileOutputStream os = new FileOutputStream(f)) {
            os.write("#!AMR\n".getBytes(StandardCharsets.ISO_8859_1));
            for (int i = 0; i < frames; i++) {
                byte[] frame = new byte[32];
                // Frame type 7 sits in bits 3 to 6, so the header byte is 0x3C. With the header, a
                // 12.2 kbit/s frame is 32 bytes.
                frame[0] = (byte) ((7 << 3) | 0x04); // MR122, quality bit
                frame[1] = (byte) (i + 1);
                os.write(frame);
            }
        }
        return f;
    }

    @Test
    public void decodesPeaksOfTheKeptFramesAndReportsProgressAndCompletion() throws Exception {
        installHostDecoder(MediaFormat.MIMETYPE_AUDIO_AMR_NB);
        File f = amrNb(16);
        List<Integer> amplitudes = new CopyOnWriteArrayList<>();
        List<Integer> progress = new CopyOnWriteArrayList<>();
        CountDownLatch done = new CountDownLatch(1);
        String[] info = new String[1];
        AmrWaveDecoder decoder = new AmrWaveDecoder();
        decoder.setAmrWaveDecodeCallBack(new AmrWaveDecoder.AmrWaveDecodeCallBack() {
            @Override
            public void onDecodeComplete(String wavDataInfo) {
                info[0] = wavDataInfo;
                done.countDown();
            }

            @Override
            public void onDecodeProgress(int p) {
                progress.add(p);
            }

            @Override
            public void onDecodeAmplitude(int amplitude) {
                amplitudes.add(amplitude);
            }
        });
        decoder.decodeAmr(f.getPath());
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // frames 0,3,6,9,12,15 are skipped; of the rest only peaks >= 200 are reported
        assertEquals(List.of(240, 270, 330, 360, 420, 450), amplitudes);
        // Progress is reported for all 16 frames, skipped ones included.
        assertEquals(16, progress.size());
        // 16 frames of 32 bytes in a 518-byte file
        assertEquals(16 * 32 * 100 / (6 + 16 * 32), (int) progress.get(15));
        assertEquals("", info[0]);
    }

    @Test
    public void truncatedFileDoesNotReportCompletion() throws Exception {
        installHostDecoder(MediaFormat.MIMETYPE_AUDIO_AMR_NB);
        File f = amrNb(3);
        try (FileOutputStream os = new FileOutputStream(f, true)) {
            // Only 3 of the 32 bytes a 12.2 kbit/s frame needs.
            os.write(new byte[]{(byte) ((7 << 3) | 0x04), 1, 2}); // a cut-off last frame
        }
        CountDownLatch done = new CountDownLatch(1);
        AmrWaveDecoder decoder = new AmrWaveDecoder();
        decoder.setAmrWaveDecodeCallBack(new AmrWaveDecoder.AmrWaveDecodeCallBack() {
            @Override
            public void onDecodeComplete(String wavDataInfo) {
                done.countDown();
            }

            @Override
            public void onDecodeProgress(int p) {
            }

            @Override
            public void onDecodeAmplitude(int amplitude) {
            }
        });
        decoder.decodeAmr(f.getPath());
        // Passes only if the latch is still untouched after the whole 2 s wait.
        assertTrue(!done.await(2, TimeUnit.SECONDS));
    }
}
