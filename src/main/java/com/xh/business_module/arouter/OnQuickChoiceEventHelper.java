package com.xh.business_module.arouter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sync screen events for the quick-choice tool: entering a sync, statistics to check or clear.
 */
public class OnQuickChoiceEventHelper {
    public interface OnQuickChoiceEventListener {
        void onSyncEnterWithInfo(int syncType, String taskId);

        void checkStatisticTeaShow(String taskId);

        void clearStatistic();
    }

    private static final OnQuickChoiceEventHelper INSTANCE = new OnQuickChoiceEventHelper();
    private final List<OnQuickChoiceEventListener> mListeners = new CopyOnWriteArrayList<>();

    public static OnQuickChoiceEventHelper getInstance() {
        return INSTANCE;
    }

    public void addQuickChoiceEventListener(OnQuickChoiceEventListener l) {
        if (l != null && !mListeners.contains(l)) mListeners.add(l);
    }

    public void removeQuickChoiceEventListener(OnQuickChoiceEventListener l) {
        mListeners.remove(l);
    }

    public void doSyncEnterEvent(int syncType, String taskId) {
        for (OnQuickChoiceEventListener l : mListeners) l.onSyncEnterWithInfo(syncType, taskId);
    }

    public void doCheckStatisticTeaShow(String taskId) {
        for (OnQuickChoiceEventListener l : mListeners) l.checkStatisticTeaShow(taskId);
    }

    public void doClearStatistic() {
        for (OnQuickChoiceEventListener l : mListeners) l.clearStatistic();
    }
}
