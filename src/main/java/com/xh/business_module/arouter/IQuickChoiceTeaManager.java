/*
 * Declares the teacher quick-choice tool's calls to other modules. These cover setup and teardown,
 * requests to start, show and close, sync and statistic hooks, and add/remove pairs for the state
 * and sheet-visibility listeners.
 */
package com.xh.business_module.arouter;

/** The teacher quick-choice tool as other modules see it. */
public interface IQuickChoiceTeaManager {
    void init();

    void clear();

    void clearAll();

    void setSyncType(int type, String id);

    void addOnQuickChoiceStateListener(OnQuickChoiceStateListener quickChoiceStateListener);

    void addOnQuickChoiceViewStatusListener(OnQuickChoiceViewStatusListener onQuickChoiceViewStatusListener);

    void removeQuickChoiceStateListener(OnQuickChoiceStateListener quickChoiceStateListener);

    void removeQuickChoiceViewStatusListener(OnQuickChoiceViewStatusListener onQuickChoiceViewStatusListener);

    void requestToStart();

    void autoRequestToStart(boolean b, String materialId, String materialCover);

    void requestToClose();

    void requestToShow();

    void checkStatisticShow(String statisticId);

    void clearStatistic();

    void requestForceToClose(boolean isClass);
}
