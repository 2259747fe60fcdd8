/*
 * Passes the opening of a calendar step to registered listeners, either with the task alone or
 * with the task and a schedule string. The singleton is built on first use under a class lock and
 * holds one listener list. Each dispatch walks a copy of that list, so listeners may register or
 * unregister from inside a callback. Nothing is queued: a listener added after a dispatch never
 * sees it.
 */
package com.xh.stumoduleconfig.calendarservice;

import com.xh.business_module.db.TaskDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * Fan-out of CalendarServiceModuleManager: a calendar step opens (its task), with the second-level schedule of a micro-lesson.
 */
public class IOpenSchemeHelper {
    private List<IOpenSchemeListener> listeners;
    /**
     * volatile so that a thread passing the unlocked null check in getInstance gets a fully built
     * object.
     */
    private volatile static IOpenSchemeHelper instance;

    public static IOpenSchemeHelper getInstance() {
        if (instance == null) {
            synchronized (IOpenSchemeHelper.class) {
                if (instance == null) {
                    instance = new IOpenSchemeHelper();
                }
            }
        }
        return instance;
    }

    private IOpenSchemeHelper() {
    }

    public void openScheme(TaskDetail taskDetail) {
        for (IOpenSchemeListener listener : copy()) {
            listener.openScheme(taskDetail);
        }
    }

    /**
     * The string goes to each listener unchanged; this helper never reads or checks it.
     */
    public void openSedScheme(TaskDetail taskDetail, String openSchemeType) {
        for (IOpenSchemeListener listener : copy()) {
            listener.openSedScheme(taskDetail, openSchemeType);
        }
    }

    public interface IOpenSchemeListener {
        void openScheme(TaskDetail taskDetail);

        /**
         * Does nothing by default, so only listeners that override it receive the second-level
         * schedule.
         */
        default void openSedScheme(TaskDetail taskDetail, String openSchemeType) {
        }
    }

    public void addOpenSchemeListener(IOpenSchemeListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Removes by equals; a null or absent listener, or a list that was never created, leaves
     * everything as it was.
     */
    public void removeOpenSchemeListener(IOpenSchemeListener listener) {
        if (listeners != null && listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Sets the list to null; the next add creates an empty one again.
     */
    public void clearListenerList() {
        listeners = null;
    }

    private List<IOpenSchemeListener> copy() {
        return listeners == null ? new ArrayList<>() : new ArrayList<>(listeners);
    }
}
