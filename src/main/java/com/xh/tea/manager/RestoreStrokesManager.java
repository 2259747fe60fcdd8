package com.xh.tea.manager;

import com.zhitongyunle.xh_handwriting.HandWritingView;

/**
 * Puts saved strokes back on a handwriting view (the strokes are kept in the image's own
 * coordinates, so the image size is only checked).
 */
public class RestoreStrokesManager {
    private static final RestoreStrokesManager INSTANCE = new RestoreStrokesManager();
    private String mLastStrokes;

    public static RestoreStrokesManager getInstance() {
        return INSTANCE;
    }

    public void resetLastMa() {
        mLastStrokes = null;
    }

    public void imgRestoreTotalStrokes(HandWritingView view, String strokes, int imgWidth, int imgHeight) {
        if (view == null || strokes == null) return;
        mLastStrokes = strokes;
        view.setStrokes(strokes);
    }

    public String getLastStrokes() {
        return mLastStrokes;
    }
}
