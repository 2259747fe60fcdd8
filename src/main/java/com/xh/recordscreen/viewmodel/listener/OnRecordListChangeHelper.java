/*
 * Keeps a duplicate-free list of listeners and hands each recordings list from doRecordListChange
 * to all of them in the order they were added. Because the list is copy-on-write, adding or
 * removing listeners during a callback neither throws nor changes the pass already running.
 */
package com.xh.recordscreen.viewmodel.listener;

import com.xh.recordscreen.data.bean.RecordScreenBean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listeners of the recordings list.
 */
public class OnRecordListChangeHelper {
    private final List<OnRecordListChangeListener> mListeners = new CopyOnWriteArrayList<>();

    public void addRecordListChangeListener(OnRecordListChangeListener l) {
        // Null and repeated listeners, compared by equals, are not added.
        if (l != null && !mListeners.contains(l)) {
            mListeners.add(l);
        }
    }

    public void removeRecordListChangeListener(OnRecordListChangeListener l) {
        mListeners.remove(l);
    }

    public void clearListenerList() {
        mListeners.clear();
    }

    public void doRecordListChange(List<RecordScreenBean> list) {
        // Every listener gets the same list instance, so changes one listener makes are seen by
        // the listeners after it.
        for (OnRecordListChangeListener l : mListeners) {
            l.onRecordListChange(list);
        }
    }

    public interface OnRecordListChangeListener {
        void onRecordListChange(List<RecordScreenBean> list);
    }
}
