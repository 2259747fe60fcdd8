package com.xh.calendar_secondary.helper;

/**
 * Listener type of CalendarSecondaryManager's clocks.
 */
public class CalendarSecondaryHelper {
    public interface ICalendarSecondaryTimeListener {
        /** Each second of a pause: the pause time left (s); 0 when it is used up. */
        void onPauseTimeCallback(long remainTime);

        /** Each second of an open interaction: its time left (s). */
        void onInteractionTimeCallback(long currentTime, int interactionType, int status);

        /** An interaction opened (status 1) or closed (0). */
        void onInteractionCountCallback(int interactionType, int status);

        /** A step was clicked; true when it was taken. */
        boolean onSchemeClickCallback(int schemeType);
    }
}
