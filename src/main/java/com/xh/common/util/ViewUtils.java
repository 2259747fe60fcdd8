package com.xh.common.util;

/**
 * Main-thread helpers (the same job as ViewHandler).
 */
public class ViewUtils {
    public static void runOnMain(Runnable runnable) {
        ViewHandler.runOnMain(runnable);
    }
}
