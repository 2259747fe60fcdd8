package com.xh.common.util;

import java.util.Locale;

/** Durations as text. */
public class TimeUtil {
    /** Seconds as "mm:ss", or "h:mm:ss" from one hour on; negative counts as 0. */
    public static String second2Time(int seconds) {
        int s = Math.max(0, seconds);
        int h = s / 3600;
        int m = s % 3600 / 60;
        int sec = s % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, sec) : String.format(Locale.US, "%02d:%02d", m, sec);
    }
}
