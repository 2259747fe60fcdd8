/*
 * Formats millisecond timestamps with a pattern in the default locale, and looks up a time's
 * weekday label in a table ordered Sunday first.
 */
package com.xh.business_module.desktophelper.upstate;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    public static String timeConvert(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /** The weekday of the time, e.g. "周一". */
    public static String way(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one indexes WEEK from 0
        // to 6.
        return WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
