package com.xh.red_green_light.tea.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

/** Gesture listener base of the sliding panel: it takes every touch that starts on it. */
public class BaseGestureListener extends GestureDetector.SimpleOnGestureListener {
    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }
}
