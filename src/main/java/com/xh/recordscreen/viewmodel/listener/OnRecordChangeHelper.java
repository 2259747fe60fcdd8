/*
 * Keeps a duplicate-free list of listeners and hands each bean from doChanged to all of them in
 * the order they were added. The copy-on-write list lets a listener add or remove listeners during
 * doChanged without a ConcurrentModificationException; the running loop keeps seeing the old list.
 */
package com.xh.recordscreen.viewmodel.listener;

import com.xh.recordscreen.data.bean.RecordScreenBean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listeners of one recording's state (upload progress, status).
 */
public class OnRecordChangeHelper {
    private final List<OnRecordChangeListener> mListeners = new CopyOnWriteArrayList<>();

    public void addRecordChangeListener(OnRecordChangeListener l) {
        // Ignores null and any listener already present, compared by equals.
        if (l != null && !mListeners.contains(l)) {
            mListeners.add(l);
        }
    }

    public void removeRecordChangeListener(OnRecordChangeListener l) {
        mListeners.remove(l);
    }

    public void clearListenerList() {
        mListeners.clear();
    }

    public void doChanged(RecordScreenBean bean) {
        // An exception thrown by one listener ends the loop, so later listeners miss that change.
        for (OnRecordChangeListener l : mListeners) {
            l.onRecordChange(bean);
        }
    }

    public interface OnRecordChangeListener {
        void onRecordChange(RecordScreenBean bean);
    }
}
