package com.xh.audioanswer.comm.util;

/**
 * 时长格式化
 */
public class AudioUtil {
    /**
     * Milliseconds to m′s″, e.g. 65000 gives 1′05″ and 5000 gives 0′05″.
     */
    public static String second2Time(int millis) {
        int total = Math.max(0, millis) / 1000;
        int minute = total / 60;
        int second = total % 60;
        return minute + "′" + (second < 10 ? "0" : "") + second + "″";
    }
}
