package com.xh.common.util;

import java.util.Locale;

/** Durations as text. */
public class TimeUtil {
    /**
     * Milliseconds (the project's second2Time convention, as PlayerTestActivity / AudioUtil) as "mm:ss",
     * or "h:mm:ss" from one hour on; negative counts as 0.
     */
    public static String second2Time(int millis) {
        int s = Math.max(0, millis) / 1000;
        int h = s / 3600;
        int m = s % 3600 / 60;
        int sec = s % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, sec) : String.format(Locale.US, "%02d:%02d", m, sec);
    }
}
