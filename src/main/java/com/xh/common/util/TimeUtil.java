package com.xh.common.util;

import java.util.Locale;

public class TimeUtil {
    /** Milliseconds as "mm:ss" (minutes go past 59: 3 725 000 ms is "62:05"). */
    public static String second2Time(int ms) {
        int seconds = Math.max(0, ms) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
