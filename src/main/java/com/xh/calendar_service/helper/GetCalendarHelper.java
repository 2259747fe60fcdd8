package com.xh.calendar_service.helper;

import com.xh.calendar_service.bean.CalendarBean;

/**
 * Listener type of CalendarServiceManager: The class calendar was loaded, or not.
 */
public class GetCalendarHelper {
    public interface ICalendarGetListener {
        void getCalendarSuccess(CalendarBean calendarBean);

        void getFailed(String msg);
    }
}
