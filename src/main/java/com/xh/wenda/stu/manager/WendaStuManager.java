package com.xh.wenda.stu.manager;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * The student's Q&A (问答) in a sync scene: the screenshots the student takes to ask with, and whether the
 * handwriting board for the answer shows.
 */
public class WendaStuManager {
    private static final WendaStuManager INSTANCE = new WendaStuManager();
    private final List<Bitmap> screenshots = new ArrayList<>();
    private boolean handWritingShown;
    private int screenshotNum;

    public static WendaStuManager getInstance() {
        return INSTANCE;
    }

    public void screenShot(Bitmap bitmap) {
        if (bitmap != null) screenshots.add(bitmap);
    }

    public void stuShowHandWriting() {
        handWritingShown = true;
    }

    public void stuHideHandWriting() {
        handWritingShown = false;
    }

    /** Counts the screenshots taken so far. */
    public void stuGetScreenshootNum() {
        screenshotNum = screenshots.size();
    }

    public int getScreenshotNum() {
        return screenshotNum;
    }

    public boolean isHandWritingShown() {
        return handWritingShown;
    }

    /** A new scene starts without the last one's screenshots. */
    public void reset() {
        screenshots.clear();
        screenshotNum = 0;
        handWritingShown = false;
    }
}
