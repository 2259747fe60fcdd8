package com.xh.common.util;

/** View-thread helpers. */
public class ViewUtils {
    /** Runs at once on the main thread, else posts to it. */
    public static void runOnMain(Runnable r) {
        ViewHandler.runOnMain(r);
    }
}
