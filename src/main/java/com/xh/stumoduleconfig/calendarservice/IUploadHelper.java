/*
 * Passes the end of a progress upload, as three values, to every registered listener. One lazily
 * created singleton holds the list. Each dispatch copies it first, so callbacks may add or remove
 * listeners safely within the same loop. clearListenerList nulls the list; add recreates it.
 */
package com.xh.stumoduleconfig.calendarservice;

import java.util.ArrayList;
import java.util.List;

/**
 * Fan-out of CalendarServiceModuleManager: a progress upload ended (whether the step was finished, whether it
 * succeeded, and the step's task type, -1 when unknown).
 */
public class IUploadHelper {
    private List<IUploadListener> listeners;
    /**
     * volatile, which the double-checked creation in getInstance relies on to publish a fully
     * constructed object.
     */
    private volatile static IUploadHelper instance;

    public static IUploadHelper getInstance() {
        if (instance == null) {
            synchronized (IUploadHelper.class) {
                if (instance == null) {
                    instance = new IUploadHelper();
                }
            }
        }
        return instance;
    }

    private IUploadHelper() {
    }

    /**
     * The three values are forwarded exactly as given; a taskType of -1 reaches listeners
     * unchanged.
     */
    public void doUpLoadFinish(boolean isFinished, boolean isSuccess, int taskType) {
        for (IUploadListener listener : copy()) {
            listener.onUpLoadFinish(isFinished, isSuccess, taskType);
        }
    }

    public interface IUploadListener {
        void onUpLoadFinish(boolean isFinished, boolean isSuccess, int taskType);
    }

    public void addUpLoadListener(IUploadListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        // Null listeners are ignored, and contains uses equals, so a duplicate is kept only once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Does nothing if no list exists yet, the listener is null, or it was never added.
     */
    public void removeUpLoadListener(IUploadListener listener) {
        if (listeners != null && listener != null) {
            listeners.remove(listener);
        }
    }

    public void clearListenerList() {
        listeners = null;
    }

    /**
     * Works on a copy so that a listener removing itself inside its callback does not change the
     * list being looped over.
     */
    private List<IUploadListener> copy() {
        return listeners == null ? new ArrayList<>() : new ArrayList<>(listeners);
    }
}
