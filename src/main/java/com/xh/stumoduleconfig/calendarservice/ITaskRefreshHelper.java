/*
 * Tells registered listeners that the tasks changed, with no data attached. A double-checked
 * singleton holds the list, and doRefresh calls each listener once on a snapshot. A listener may
 * therefore remove itself during onRefresh without disturbing the others.
 */
package com.xh.stumoduleconfig.calendarservice;

import java.util.ArrayList;
import java.util.List;

/**
 * Fan-out of CalendarServiceModuleManager: the calendar's tasks changed.
 */
public class ITaskRefreshHelper {
    private List<ITaskRefreshListener> listeners;
    private volatile static ITaskRefreshHelper instance;

    public static ITaskRefreshHelper getInstance() {
        if (instance == null) {
            synchronized (ITaskRefreshHelper.class) {
                if (instance == null) {
                    instance = new ITaskRefreshHelper();
                }
            }
        }
        return instance;
    }

    private ITaskRefreshHelper() {
    }

    /**
     * Listeners are called in the order they were added; with none registered, this returns at
     * once.
     */
    public void doRefresh() {
        for (ITaskRefreshListener listener : copy()) {
            listener.onRefresh();
        }
    }

    public interface ITaskRefreshListener {
        void onRefresh();
    }

    public void addTaskRefreshListener(ITaskRefreshListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        // A null listener is skipped, and a listener equal to one already held is not added again.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeTaskRefreshListener(ITaskRefreshListener listener) {
        if (listeners != null && listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * After this, events are lost until addTaskRefreshListener builds a new list.
     */
    public void clearListenerList() {
        listeners = null;
    }

    private List<ITaskRefreshListener> copy() {
        return listeners == null ? new ArrayList<>() : new ArrayList<>(listeners);
    }
}
