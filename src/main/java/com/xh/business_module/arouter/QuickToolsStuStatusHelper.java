/*
 * An eagerly created singleton that passes each status report to every registered listener on the
 * caller's thread, in registration order. Each do method matches one listener method and passes
 * its arguments on unchanged.
 */
package com.xh.business_module.arouter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fan-out of the quick tools' status reports (tool types 0 quick answer, 1 quick write, 2 quick choice,
 * 3 file, 4 explain, 5 reading) to their listeners.
 */
public class QuickToolsStuStatusHelper {
    private static final QuickToolsStuStatusHelper INSTANCE = new QuickToolsStuStatusHelper();
    /**
     * Copy-on-write, so a listener may unregister during a callback while the loop still walks the
     * old snapshot.
     */
    private final List<QuickToolsStuStatusListener> listeners = new CopyOnWriteArrayList<>();

    public static QuickToolsStuStatusHelper getInstance() {
        return INSTANCE;
    }

    public void addSyncStatusQuickWriteListener(QuickToolsStuStatusListener listener) {
        // Null and any listener already present are ignored.
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeSyncQuickWriteStatusListener(QuickToolsStuStatusListener listener) {
        listeners.remove(listener);
    }

    public void doSubmitRate(int type, int submitNum, int totalNum) {
        for (QuickToolsStuStatusListener l : listeners) l.onSubmitRate(type, submitNum, totalNum);
    }

    /**
     * All six values are passed on untouched; this class reads none of them.
     */
    public void doSubmitNum(int type, int submitNum, int totalNum, int choiceCount, String content, int choiceCountNum) {
        for (QuickToolsStuStatusListener l : listeners) {
            l.onSubmitNum(type, submitNum, totalNum, choiceCount, content, choiceCountNum);
        }
    }

    public void doOpenToolFailed(int type) {
        for (QuickToolsStuStatusListener l : listeners) l.openToolFailed(type);
    }

    public void doAlreadySubmit(int type) {
        for (QuickToolsStuStatusListener l : listeners) l.onAlreadySubmit(type);
    }
}
