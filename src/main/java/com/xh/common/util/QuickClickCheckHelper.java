package com.xh.common.util;

import android.os.SystemClock;

/** Debounce of taps: true while a tap falls inside the window after the last accepted one. */
public class QuickClickCheckHelper {
    public static final long QUICK_WINDOW_MS = 500;
    public static final long MIDDLE_WINDOW_MS = 1000;
    private static final QuickClickCheckHelper INSTANCE = new QuickClickCheckHelper();
    private long lastClick = -1;
    private long lastMiddleClick = -1;

    public static QuickClickCheckHelper getInstance() { return INSTANCE; }

    public synchronized boolean interceptQuickClickEvent() {
        long now = SystemClock.elapsedRealtime();
        if (lastClick >= 0 && now - lastClick < QUICK_WINDOW_MS) return true;
        lastClick = now;
        return false;
    }

    public synchronized boolean interceptMiddleQuickClickEvent() {
        long now = SystemClock.elapsedRealtime();
        if (lastMiddleClick >= 0 && now - lastMiddleClick < MIDDLE_WINDOW_MS) return true;
        lastMiddleClick = now;
        return false;
    }
}
