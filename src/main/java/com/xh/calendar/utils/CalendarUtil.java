package com.xh.calendar.utils;

import org.joda.time.Days;
import org.joda.time.LocalDate;

public class CalendarUtil {
    /** Whole days from a to b (negative when b is before a). */
    public static int getIntervalDay(LocalDate a, LocalDate b) {
        return Days.daysBetween(a, b).getDays();
    }
}
