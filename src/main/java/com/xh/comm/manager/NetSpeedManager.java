/*
 * Samples the app's received-byte counter on the main looper: start schedules tick, and each tick
 * compares the counter with the previous sample, posts the speed, then reschedules itself until
 * endMonitorNetSpeed clears running and removes it.
 */
package com.xh.comm.manager;

import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.xh.common.util.ContextMessage;

import java.util.Locale;

/**
 * Measures this app's download speed once a second while started and sends it on ContextMessage
 * as "action_monitor_net_speed" with a text like "(12.5KB/s)".
 */
public class NetSpeedManager {
    public static final String ACTION = "action_monitor_net_speed";
    public static final long PERIOD_MS = 1000;
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static long lastBytes = -1;
    private static long lastTime;
    private static boolean running;

    private static final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) return;
            long bytes = TrafficStats.getUidRxBytes(Process.myUid());
            long now = System.currentTimeMillis();
            // TrafficStats returns a negative value when unsupported, and the first tick after a
            // start only records a baseline; 25600 bytes over 2000 ms gives 12800 B/s, shown as
            // (12.5KB/s).
            if (bytes >= 0 && lastBytes >= 0 && now > lastTime) {
                ContextMessage.sendMsg(ACTION, format((bytes - lastBytes) * 1000 / (now - lastTime)));
            }
            lastBytes = bytes;
            lastTime = now;
            handler.postDelayed(this, PERIOD_MS);
        }
    };

    /** "(x.yKB/s)" below one MB per second, "(x.yMB/s)" above. */
    public static String format(long bytesPerSecond) {
        // Negative rates are clamped to 0; 1048576 B/s is 1024 KB, so it prints (1.0MB/s).
        double kb = Math.max(0, bytesPerSecond) / 1024.0;
        if (kb < 1024) return String.format(Locale.US, "(%.1fKB/s)", kb);
        return String.format(Locale.US, "(%.1fMB/s)", kb / 1024.0);
    }

    public static void startMonitorNetSpeed() {
        // Repeated starts are ignored so only one tick chain runs.
        if (running) return;
        running = true;
        lastBytes = -1;
        handler.postDelayed(tick, PERIOD_MS);
    }

    public static void endMonitorNetSpeed() {
        running = false;
        handler.removeCallbacks(tick);
    }
}
