package com.xh.calendar_service.helper;

/**
 * Listener type of CalendarServiceManager: The tasks of the calendar changed (a task was finished).
 */
public class TaskRefreshHelper {
    public interface ITaskRefreshListener {
        void onTaskRefresh();
    }
}
