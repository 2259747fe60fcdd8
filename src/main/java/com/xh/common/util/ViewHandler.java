package com.xh.common.util;

import android.os.Looper;

/** Runs work on the main thread. */
public class ViewHandler {
    /** Runs at once on the main thread, else posts to it. */
    public static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else Utils.sHandler.post(r);
    }

    public static void runOnMainDelayed(Runnable r, long delayMs) {
        Utils.sHandler.postDelayed(r, delayMs);
    }
}
