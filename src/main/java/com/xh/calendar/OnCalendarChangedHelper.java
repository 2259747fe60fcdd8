/*
 * Calls each registered calendar listener in turn for a month or date change.
 * XhCalendarManager.jumpDate sends the month change before the date change.
 */
package com.xh.calendar;

import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.List;

/** Fans calendar changes out to every registered listener. */
public class OnCalendarChangedHelper {
    public interface OnCalendarChangedListener {
        void onMonthChanged(String showMsg);

        void onDateChanged(LocalDate localDate);
    }

    private final List<OnCalendarChangedListener> listeners = new ArrayList<>();

    public void add(OnCalendarChangedListener l) {
        // Null and already added listeners are ignored, so each listener is called once per event.
        if (l != null && !listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void remove(OnCalendarChangedListener l) {
        listeners.remove(l);
    }

    public void doMonthChanged(String showMsg) {
        // A copy is iterated, so a listener may add or remove listeners during its callback; the
        // change takes effect from the next event.
        for (OnCalendarChangedListener l : new ArrayList<>(listeners)) {
            l.onMonthChanged(showMsg);
        }
    }

    public void doDateChanged(LocalDate date) {
        for (OnCalendarChangedListener l : new ArrayList<>(listeners)) {
            l.onDateChanged(date);
        }
    }
}
