/*
 * Starting at minus the interval lets the first click pass. Clicks at 1000, 1300 and 1600 ms: the
 * first is taken, 1300 is dropped, and 1600 is taken (600 ms after 1000), since dropped clicks do
 * not restart the window.
 */
package com.xh.common.util;

import android.os.SystemClock;
import android.view.View;

/** 点击监听: 500 ms 内的重复点击被忽略。 */
public abstract class BaseNoDoubleClickListener implements View.OnClickListener {
    private static final long MIN_INTERVAL = 500;
    private long mLastClick = -MIN_INTERVAL;

    public abstract void onNoDoubleClick(View v);

    @Override
    public void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        if (now - mLastClick >= MIN_INTERVAL) {
            mLastClick = now;
            onNoDoubleClick(v);
        }
    }
}
