/*
 * Counts down on the main thread. start computes an end time on the uptime clock and runs tick,
 * which shows the remaining time and posts itself again until time runs out. It then shows zero
 * and calls the listener once. stop removes any pending tick, and start calls stop first, so only
 * one chain of ticks runs at a time.
 */
package com.xh.countdownview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/** A text view counting down to zero as HH:mm:ss, once a second; tells its listener at zero. */
public class CountdownView extends AppCompatTextView {
    public interface OnCountdownEndListener {
        void onEnd(CountdownView cv);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnCountdownEndListener endListener;
    private long endAt;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Measured against uptimeMillis, so changes to the wall clock do not shift the end
            // time.
            long remain = endAt - SystemClock.uptimeMillis();
            if (remain <= 0) {
                running = false;
                show(0);
                if (endListener != null) {
                    endListener.onEnd(CountdownView.this);
                }
                return;
            }
            show(remain);
            // Waiting at most the remaining time makes the last tick land on the end. With 1500 ms
            // left it posts in 1000 ms, then with 500 ms left it posts in 500 ms.
            handler.postDelayed(this, Math.min(1000, remain));
        }
    };

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCountdownEndListener(OnCountdownEndListener l) {
        endListener = l;
    }

    public void start(long millis) {
        stop();
        endAt = SystemClock.uptimeMillis() + millis;
        running = true;
        tick.run();
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public boolean isRunning() {
        return running;
    }

    public long getRemainTime() {
        // Returns 0 when the countdown is stopped or has finished.
        return running ? Math.max(0, endAt - SystemClock.uptimeMillis()) : 0;
    }

    private void show(long millis) {
        // Rounds up to whole seconds, so 1500 ms shows 00:00:02 and only the end shows 00:00:00.
        // 3725 s shows 01:02:05.
        long s = (millis + 999) / 1000;
        setText(String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60));
    }
}
