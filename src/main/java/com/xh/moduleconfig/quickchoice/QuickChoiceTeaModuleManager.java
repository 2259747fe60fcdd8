/*
 * Exposes the tea-side quick-choice feature through the IQuickChoiceTeaManager interface by
 * forwarding each call to the TeaQuickChoiceManager singleton. init starts that manager and
 * registers an inner event listener with OnQuickChoiceEventHelper, and clearAll clears it and
 * unregisters the same listener, so the two are meant to be called as a pair. The listener sends
 * sync-enter, statistic-show and statistic-clear events back through this class's own public
 * methods, so those events reach the tea manager by the same path as direct calls. clear resets
 * only the tea manager and leaves the listener registered.
 */
package com.xh.moduleconfig.quickchoice;

import com.xh.business_module.arouter.IQuickChoiceTeaManager;
import com.xh.business_module.arouter.OnQuickChoiceEventHelper;
import com.xh.business_module.arouter.OnQuickChoiceStateListener;
import com.xh.business_module.arouter.OnQuickChoiceViewStatusListener;
import com.xh.quickchoice.tea.manager.TeaQuickChoiceManager;

/**
 * 文件名：QuickChoiceTeaModuleManager
 */
public class QuickChoiceTeaModuleManager implements IQuickChoiceTeaManager {

    /**
     * Lazily created single instance that getInstance returns to every caller.
     */
    private static QuickChoiceTeaModuleManager instance;

    private QuickChoiceTeaModuleManager() {
    }

    /**
     * Double-checked creation: the outer null test skips locking once the instance exists, and the
     * inner test stops two threads that both saw null from each building one.
     */
    public static QuickChoiceTeaModuleManager getInstance() {
        if (null == instance) {
            synchronized (QuickChoiceTeaModuleManager.class) {
                if (null == instance) {
                    instance = new QuickChoiceTeaModuleManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void init() {
        TeaQuickChoiceManager.getInstance().init();
        // The listener field is set when the instance is constructed, so it is non-null here.
        OnQuickChoiceEventHelper.getInstance().addQuickChoiceEventListener(onQuickChoiceEventListener);
    }

    @Override
    public void clear() {
        // Unlike clearAll, this leaves the event listener registered, so helper events keep
        // reaching the tea manager.
        TeaQuickChoiceManager.getInstance().clear();
    }

    @Override
    public void clearAll() {
        TeaQuickChoiceManager.getInstance().clearAll();
        // Unregisters the same object that init registered, after which helper events no longer
        // reach this manager.
        OnQuickChoiceEventHelper.getInstance().removeQuickChoiceEventListener(onQuickChoiceEventListener);
    }

    @Override
    public void setSyncType(int type, String id) {
        TeaQuickChoiceManager.getInstance().setSyncType(type, id);
    }

    @Override
    public void addOnQuickChoiceStateListener(OnQuickChoiceStateListener quickChoiceStateListener) {
        TeaQuickChoiceManager.getInstance().addOnQuickChoiceStateListener(quickChoiceStateListener);
    }

    @Override
    public void addOnQuickChoiceViewStatusListener(OnQuickChoiceViewStatusListener onQuickChoiceViewStatusListener) {
        TeaQuickChoiceManager.getInstance().setOnQuickHandChoiceListener(onQuickChoiceViewStatusListener);
    }

    @Override
    public void removeQuickChoiceStateListener(OnQuickChoiceStateListener quickChoiceStateListener) {
        TeaQuickChoiceManager.getInstance().removeQuickChoiceStateListener(quickChoiceStateListener);
    }

    @Override
    public void removeQuickChoiceViewStatusListener(OnQuickChoiceViewStatusListener onQuickChoiceViewStatusListener) {
        // The argument is not forwarded, because the tea manager's removal call takes no listener.
        TeaQuickChoiceManager.getInstance().removeQuickViewStatusListener();
    }

    @Override
    public void requestToStart() {
        TeaQuickChoiceManager.getInstance().requestStartQuickChoice();
    }

    @Override
    public void autoRequestToStart(boolean b, String materialId, String materialCover) {
        TeaQuickChoiceManager.getInstance().autoOpenQuickChoiceWithMaterial(b, materialId, materialCover);
    }

    @Override
    public void requestToClose() {
        TeaQuickChoiceManager.getInstance().requestStopQuickChoice();
    }

    @Override
    public void requestToShow() {
        TeaQuickChoiceManager.getInstance().requestToShow();
    }

    @Override
    public void checkStatisticShow(String statisticId) {
        TeaQuickChoiceManager.getInstance().checkStatisticShow(statisticId);
    }

    @Override
    public void clearStatistic() {
        TeaQuickChoiceManager.getInstance().clearStatistic();
    }

    @Override
    public void requestForceToClose(boolean isClass) {
        TeaQuickChoiceManager.getInstance().requestForceToClose(isClass);
    }

    /**
     * Each callback goes through this class's public methods rather than straight to
     * TeaQuickChoiceManager, so helper events and direct calls share one route.
     */
    private OnQuickChoiceEventHelper.OnQuickChoiceEventListener onQuickChoiceEventListener = new OnQuickChoiceEventHelper.OnQuickChoiceEventListener() {
        @Override
        public void onSyncEnterWithInfo(int syncType, String syncId) {
            QuickChoiceTeaModuleManager.this.setSyncType(syncType, syncId);
        }

        @Override
        public void checkStatisticTeaShow(String statisticId) {
            QuickChoiceTeaModuleManager.this.checkStatisticShow(statisticId);
        }

        @Override
        public void clearStatistic() {
            // The qualifier is required here, because an unqualified clearStatistic() would call
            // this listener's own method and recurse.
            QuickChoiceTeaModuleManager.this.clearStatistic();
        }
    };

}
