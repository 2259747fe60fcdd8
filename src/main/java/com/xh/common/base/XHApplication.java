package com.xh.common.base;

import android.os.Handler;
import android.os.Looper;

/**
 * Application-wide handles: the main-thread handler.
 */
public class XHApplication {
    public static Handler mMainHandler = new Handler(Looper.getMainLooper());
}
