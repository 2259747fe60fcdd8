// Stand-in for the micro-record SDK (com.xh.microrecord, not on Maven Central): the PCM sink of a recording.
package com.xh.microrecord.audio;

import java.io.ByteArrayOutputStream;

/** Collects the recording's voice: 16 kHz mono 16-bit PCM blocks, in order. */
public class AudioPcmProvider {
    private final ByteArrayOutputStream mPcm = new ByteArrayOutputStream();
    private volatile boolean mOpen;

    public synchronized void write(byte[] data) {
        if (mOpen && data != null) {
            mPcm.write(data, 0, data.length);
        }
    }

    public synchronized void open() {
        mPcm.reset();
        mOpen = true;
    }

    public synchronized byte[] close() {
        mOpen = false;
        return mPcm.toByteArray();
    }
}
