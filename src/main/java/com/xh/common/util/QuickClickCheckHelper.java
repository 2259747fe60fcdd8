package com.xh.common.util;

import android.os.SystemClock;

/** Debounce of taps: true while a tap falls inside the window after the last accepted one (a clock that went back, as after a restart, starts afresh). */
public class QuickClickCheckHelper {
    public static final long QUICK_WINDOW_MS = 500;
    public static final long MIDDLE_WINDOW_MS = 1000;
    private static final QuickClickCheckHelper INSTANCE = new QuickClickCheckHelper();
    private long lastClick = -1;
    private long lastMiddleClick = -1;

    public static QuickClickCheckHelper getInstance() { return INSTANCE; }

    private Object app;

    /** Taps of an earlier application instance (process) do not count. */
    private void freshProcess() {
        Object current = Utils.getContext();
        if (current != app) {
            app = current;
            lastClick = -1;
            lastMiddleClick = -1;
        }
    }

    public synchronized boolean interceptQuickClickEvent() {
        long now = SystemClock.elapsedRealtime();
        freshProcess();
        if (lastClick >= 0 && now >= lastClick && now - lastClick < QUICK_WINDOW_MS) return true;
        lastClick = now;
        return false;
    }

    public synchronized boolean interceptMiddleQuickClickEvent() {
        long now = SystemClock.elapsedRealtime();
        freshProcess();
        if (lastMiddleClick >= 0 && now >= lastMiddleClick && now - lastMiddleClick < MIDDLE_WINDOW_MS) return true;
        lastMiddleClick = now;
        return false;
    }
}
