/*
 * Sends the result of a calendar load to registered listeners. A lazily created singleton holds
 * one listener list, and each do* call loops over a snapshot of it. A listener can therefore add
 * or remove listeners during its callback without breaking the loop.
 */
package com.xh.stumoduleconfig.calendarservice;

import java.util.ArrayList;
import java.util.List;

/**
 * Fan-out of CalendarServiceModuleManager: the class calendar loaded (the time it took effect) or failed.
 */
public class IGetCalendarHelper {
    private List<ICalendarGetListener> listeners;
    /**
     * volatile so that the unlocked first check in getInstance only sees a fully constructed
     * instance.
     */
    private volatile static IGetCalendarHelper instance;

    public static IGetCalendarHelper getInstance() {
        if (instance == null) {
            synchronized (IGetCalendarHelper.class) {
                if (instance == null) {
                    instance = new IGetCalendarHelper();
                }
            }
        }
        return instance;
    }

    private IGetCalendarHelper() {
    }

    public void doGetSuccess(long effectiveTime) {
        for (ICalendarGetListener listener : copy()) {
            listener.onGetSuccess(effectiveTime);
        }
    }

    public void doGetFailed(String msg) {
        for (ICalendarGetListener listener : copy()) {
            listener.onGetFailed(msg);
        }
    }

    public interface ICalendarGetListener {
        void onGetSuccess(long effectiveTime);

        /**
         * Has an empty default, so a listener that only implements success gets no failure
         * callback.
         */
        default void onGetFailed(String msg) {
        }
    }

    public void addGetCalendarListener(ICalendarGetListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        // Null listeners and listeners equal to one already held are ignored, so adding the same
        // listener twice still gives one call per event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeGetCalendarListener(ICalendarGetListener listener) {
        if (listeners != null && listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Drops the list itself rather than emptying it. Events sent before the next add reach no one,
     * and that add creates a new list.
     */
    public void clearListenerList() {
        listeners = null;
    }

    /**
     * Returns an empty list when no listener was ever added or after a clear, so the do* loops
     * simply do nothing.
     */
    private List<ICalendarGetListener> copy() {
        return listeners == null ? new ArrayList<>() : new ArrayList<>(listeners);
    }
}
