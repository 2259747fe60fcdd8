package com.xh.recordscreen;

import android.os.SystemClock;

import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.recordscreen.viewmodel.ScreenRecordViewModel;
import com.xh.recordscreen.viewmodel.config.RecordScreenConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Screen recording of the teacher's class (a device media service; here a plain stand-in that keeps
 * the recording state): recording runs while the voice channel is open and the screen is in sync.
 */
public class ScreenRecordManager {
    public static final String PARENT_TAG = "ScreenRecord";
    private static final ScreenRecordManager INSTANCE = new ScreenRecordManager();
    private volatile boolean recording;
    private long startTime;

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
            finishRecording(SystemClock.elapsedRealtime() - startTime);
        }
    }

    public void startRecord() {
        if (!recording) {
            startTime = SystemClock.elapsedRealtime();
        }
        recording = true;
        HLog.d(PARENT_TAG, "start record");
    }

    /**
     * The capture device's part (stand-in): the finished video file of the recording, handed to the
     * record list. A real device encodes the screen into it.
     */
    private void finishRecording(long duration) {
        File dir = new File(RecordScreenConfig.getSaveDir());
        dir.mkdirs();
        File video = new File(dir, "record_" + System.currentTimeMillis() + ".mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(("screen record " + duration + " ms").getBytes());
        } catch (IOException e) {
            HLog.e(PARENT_TAG, "record file not written: " + e);
            return;
        }
        ScreenRecordViewModel.getInstance().addVideoPath(video.getPath(), duration, null, null);
    }

    /** A finished micro-record package (type 2) joins the record list. */
    public void addRecordBean(String path, long duration) {
        ScreenRecordViewModel.getInstance().addRecordBean(path, duration, 2);
    }

    public boolean isRecording() {
        return recording;
    }
}
