package com.xh.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/** Date text and day comparisons in the device's time zone. */
public class DateUtils {
    /** A shared formatter some callers reassign. */
    public static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    public static String getDate2Str(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** "周一" .. "周日". */
    public static String getWeek(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** True when time falls on a later calendar day than now. */
    public static boolean afterToday(long time, long now) {
        return dayStart(time) > dayStart(now);
    }

    /** True when both instants fall on the same calendar day. */
    public static boolean oneDay(long a, long b) {
        return dayStart(a) == dayStart(b);
    }

    /** A unique file name from the current time. */
    public static String randomFileName() {
        return getDate2Str("yyyyMMddHHmmssSSS", new Date()) + "_" + UUID.randomUUID().toString().substring(0, 8);
    }

    /** A unique folder name from the current time with 4 random digits, e.g. 20240301101500_0427. */
    public static String randomFileName4() {
        return getDate2Str("yyyyMMddHHmmss", new Date()) + "_" + String.format(java.util.Locale.ROOT, "%04d",
                new java.util.Random().nextInt(10000));
    }

    private static long dayStart(long t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
