package com.xh.common.base;

import android.os.Handler;
import android.os.Looper;

/** App-wide handles of the common module. */
public class XHApplication {
    /** Main-thread handler. */
    public static final Handler mMainHandler = new Handler(Looper.getMainLooper());
}
