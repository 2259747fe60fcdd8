/*
 * An eagerly created singleton that passes three quick-choice events to its listeners on the
 * caller's thread.
 */
package com.xh.business_module.arouter;

import java.util.concurrent.CopyOnWriteArrayList;

/** Events from the sync screen to the quick-choice tool. */
public class OnQuickChoiceEventHelper {
    private static final OnQuickChoiceEventHelper INSTANCE = new OnQuickChoiceEventHelper();

    public interface OnQuickChoiceEventListener {
        void onSyncEnterWithInfo(int syncType, String syncId);

        void checkStatisticTeaShow(String statisticId);

        void clearStatistic();
    }

    /**
     * Copy-on-write, so each dispatch loop walks a snapshot and a listener may remove itself
     * during its callback.
     */
    private final CopyOnWriteArrayList<OnQuickChoiceEventListener> listeners = new CopyOnWriteArrayList<>();

    public static OnQuickChoiceEventHelper getInstance() {
        return INSTANCE;
    }

    public void addQuickChoiceEventListener(OnQuickChoiceEventListener listener) {
        // addIfAbsent adds atomically and drops duplicates; null is ignored.
        if (listener != null) listeners.addIfAbsent(listener);
    }

    public void removeQuickChoiceEventListener(OnQuickChoiceEventListener listener) {
        listeners.remove(listener);
    }

    /**
     * The task id is passed to the listener as its sync id.
     */
    public void doSyncEnterEvent(int syncType, String taskId) {
        for (OnQuickChoiceEventListener l : listeners) l.onSyncEnterWithInfo(syncType, taskId);
    }

    public void doCheckStatisticTeaShow(String taskId) {
        for (OnQuickChoiceEventListener l : listeners) l.checkStatisticTeaShow(taskId);
    }

    public void doClearStatistic() {
        for (OnQuickChoiceEventListener l : listeners) l.clearStatistic();
    }
}
