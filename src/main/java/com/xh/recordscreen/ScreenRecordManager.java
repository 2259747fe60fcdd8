package com.xh.recordscreen;

import com.xh.common.log.HLog;

/**
 * Screen recording of the teacher's class (a device media service; here a plain stand-in that keeps
 * the recording state): recording runs while the voice channel is open and the screen is in sync.
 */
public class ScreenRecordManager {
    public static final String PARENT_TAG = "ScreenRecord";
    private static final ScreenRecordManager INSTANCE = new ScreenRecordManager();
    private volatile boolean recording;

    public static ScreenRecordManager getInstance() {
        return INSTANCE;
    }

    /** Starts recording when the screen is in sync. */
    public void checkToOpenRecord(boolean isSync) {
        if (isSync && !recording) {
            startRecord();
        }
    }

    public void checkToCloseRecord() {
        if (recording) {
            recording = false;
            HLog.d(PARENT_TAG, "stop record");
        }
    }

    public void startRecord() {
        recording = true;
        HLog.d(PARENT_TAG, "start record");
    }

    public boolean isRecording() {
        return recording;
    }
}
