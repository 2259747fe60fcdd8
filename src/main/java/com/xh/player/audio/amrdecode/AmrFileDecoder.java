/*
 * Decodes an AMR stream on a background thread with MediaCodec, one frame at a time. Frames are
 * read by the length that their header byte gives, and each frame goes first to the listener's
 * skipDecode. Frames it does not skip are queued to the codec with a timestamp that grows 20 ms
 * per frame. Decoded output is drained as little-endian 16-bit PCM blocks and passed to
 * onDecodeAmrFrame. onDecodeComplete reports once at the end whether the whole stream was decoded
 * without a stop, a cut-off frame or an error.
 */
package com.xh.player.audio.amrdecode;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.xh.player.util.audio.AmrConstant;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

/**
 * Reads an AMR storage-format stream frame by frame on its own thread and decodes the frames
 * that the listener does not skip with the platform's AMR decoder (MediaCodec "audio/3gpp" for
 * narrow band, "audio/amr-wb" for wide band), handing each decoded PCM block to the listener.
 */
public class AmrFileDecoder {
    /**
     * Wait of 10 ms for each input or output buffer request, so the loops can check the stop flag
     * between waits.
     */
    private static final long TIMEOUT_US = 10_000L;

    private final int mode;
    private AmrDecoderListener listener;
    private volatile boolean stopped;
    private Thread thread;

    public AmrFileDecoder(int mode) {
        // Any mode other than MODE_NB is treated as wide band.
        this.mode = mode == AmrConstant.MODE_NB ? AmrConstant.MODE_NB : AmrConstant.MODE_WB;
    }

    public void setAmrDecoderListener(AmrDecoderListener listener) {
        this.listener = listener;
    }

    /**
     * Skips {@code skipBytes} (the file header) and decodes the rest of the stream in the
     * background. The stream is closed at the end.
     */
    public void start(InputStream in, long skipBytes) {
        // The flag is reset so a stopped decoder can be started again. Each start makes a new
        // thread and replaces the stored one.
        stopped = false;
        thread = new Thread(() -> decode(in, skipBytes), "AmrFileDecoder");
        thread.start();
    }

    /**
     * Only sets the flag. The decode thread notices it between frames and between buffer waits,
     * then releases the codec and reports onDecodeComplete(false).
     */
    public void stop() {
        stopped = true;
    }

    /** Waits for the decode thread; for callers that need the result before going on. */
    public void join(long millis) throws InterruptedException {
        if (thread != null) {
            thread.join(millis);
        }
    }

    private void decode(InputStream rawIn, long skipBytes) {
        boolean success = false;
        MediaCodec codec = null;
        try (InputStream in = new BufferedInputStream(rawIn)) {
            long skipped = 0;
            // skip may skip fewer bytes than asked, so it is repeated until the header is passed
            // or skip returns nothing at the end of the stream.
            while (skipped < skipBytes) {
                long n = in.skip(skipBytes - skipped);
                if (n <= 0) {
                    break;
                }
                skipped += n;
            }
            String mime = mode == AmrConstant.MODE_NB ? MediaFormat.MIMETYPE_AUDIO_AMR_NB : MediaFormat.MIMETYPE_AUDIO_AMR_WB;
            // Mono, at the sample rate AmrConstant gives for the mode.
            MediaFormat format = MediaFormat.createAudioFormat(mime, AmrConstant.sampleRate(mode), 1);
            codec = MediaCodec.createDecoderByType(mime);
            codec.configure(format, null, null, 0);
            codec.start();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // Skipped frames also move the clock, so timestamps keep their place in the timeline.
            // The third frame gets 40 000 µs whether or not the first two were decoded.
            long ptsUs = 0;
            boolean truncated = false;
            int header;
            while (!stopped && (header = in.read()) != -1) {
                // A negative length means an unknown header byte; reading stops and the result
                // counts as failed.
                int length = AmrConstant.frameLength(mode, header);
                if (length < 0) {
                    truncated = true;
                    break;
                }
                byte[] frame = new byte[length];
                frame[0] = (byte) header;
                int off = 1;
                // read may return only part of the frame, so it is called until the frame is full
                // or the stream ends.
                while (off < length) {
                    int n = in.read(frame, off, length - off);
                    if (n < 0) {
                        break;
                    }
                    off += n;
                }
                // The stream ended in the middle of a frame; the partial frame is not decoded.
                if (off < length) {
                    truncated = true;
                    break;
                }
                // The listener is read into a local once, so a concurrent setter cannot change it
                // between the check and the call.
                AmrDecoderListener l = listener;
                if (l != null && l.skipDecode(frame)) {
                    ptsUs += 20_000;
                    continue;
                }
                int inIndex;
                // While no input buffer is free, output is drained to let the codec free one. The
                // wait ends early on stop, which leaves inIndex negative.
                while ((inIndex = codec.dequeueInputBuffer(TIMEOUT_US)) < 0 && !stopped) {
                    drain(codec, info);
                }
                if (inIndex >= 0) {
                    ByteBuffer buffer = codec.getInputBuffer(inIndex);
                    buffer.clear();
                    buffer.put(frame);
                    codec.queueInputBuffer(inIndex, 0, frame.length, ptsUs, 0);
                }
                ptsUs += 20_000;
                drain(codec, info);
            }
            // After the last frame, an empty buffer with the end-of-stream flag is queued so the
            // codec flushes what it still holds.
            int inIndex;
            while ((inIndex = codec.dequeueInputBuffer(TIMEOUT_US)) < 0 && !stopped) {
                drain(codec, info);
            }
            if (inIndex >= 0) {
                codec.queueInputBuffer(inIndex, 0, 0, ptsUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            }
            boolean ended = false;
            // Drains until the last output buffer carried the end-of-stream flag, or until stop.
            while (!stopped && !ended) {
                drain(codec, info);
                ended = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
            }
            // Stays false when an exception skips this line.
            success = !stopped && !truncated;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        } finally {
            // The codec is stopped and released on every path. A failing stop is ignored so that
            // release still runs.
            if (codec != null) {
                try {
                    codec.stop();
                } catch (RuntimeException ignored) {
                }
                codec.release();
            }
        }
        // Called once per start, on the decode thread, after the codec is released.
        AmrDecoderListener l = listener;
        if (l != null) {
            l.onDecodeComplete(success);
        }
    }

    private void drain(MediaCodec codec, MediaCodec.BufferInfo info) {
        int outIndex;
        // Takes output until none is ready within the timeout.
        while ((outIndex = codec.dequeueOutputBuffer(info, TIMEOUT_US)) != MediaCodec.INFO_TRY_AGAIN_LATER) {
            if (outIndex < 0) {
                continue; // format or buffers changed
            }
            ByteBuffer out = codec.getOutputBuffer(outIndex);
            // Empty buffers are released without a callback. At 8 kHz a 20 ms frame is 320 bytes,
            // which gives 160 samples.
            if (out != null && info.size > 0) {
                out.position(info.offset);
                out.limit(info.offset + info.size);
                ShortBuffer shorts = out.slice().order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
                short[] pcm = new short[shorts.remaining()];
                shorts.get(pcm);
                AmrDecoderListener l = listener;
                if (l != null) {
                    l.onDecodeAmrFrame(pcm);
                }
            }
            codec.releaseOutputBuffer(outIndex, false);
            // Stops at end of stream, leaving the flag in info for the caller's loop.
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                break;
            }
        }
    }

    public interface AmrDecoderListener {
        /** Called for every frame read; true skips decoding it. */
        boolean skipDecode(byte[] frame);

        void onDecodeAmrFrame(short[] pcm);

        void onDecodeComplete(boolean success);
    }
}
