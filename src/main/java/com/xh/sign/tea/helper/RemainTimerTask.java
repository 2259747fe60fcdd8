package com.xh.sign.tea.helper;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Counts down from the given seconds, calling back once a second with the seconds left; the last
 * call carries 0 and the timer stops.
 */
public class RemainTimerTask {

    public interface Callback {
        void onRemain(long remainTime);
    }

    private Timer timer;
    private long remain;

    public RemainTimerTask(long seconds, Callback callback) {
        remain = seconds;
        timer = new Timer("sign-remain", true);
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                remain--;
                callback.onRemain(Math.max(remain, 0));
                if (remain <= 0) {
                    cancel();
                }
            }
        }, 1000, 1000);
    }

    public void clearAll() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
