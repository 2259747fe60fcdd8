package com.xh.sign.tea.helper;

import android.os.Handler;
import android.os.Looper;

/**
 * Counts down from the given seconds on the main thread, calling back once a second with the seconds
 * left; the last call carries 0 and the countdown stops.
 */
public class RemainTimerTask {

    public interface Callback {
        void onRemain(long remainTime);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long remain;
    private boolean cleared;

    public RemainTimerTask(long seconds, Callback callback) {
        remain = seconds;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (cleared) {
                    return;
                }
                remain--;
                callback.onRemain(Math.max(remain, 0));
                if (remain > 0) {
                    handler.postDelayed(this, 1000);
                }
            }
        }, 1000);
    }

    public long getRemain() {
        return remain;
    }

    public void clearAll() {
        cleared = true;
        handler.removeCallbacksAndMessages(null);
    }
}
