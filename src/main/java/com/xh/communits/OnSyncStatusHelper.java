package com.xh.communits;

import com.xh.business_module.bean.ToolsSyncBean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Whether a screen sync is on, for the tools that change with it (enter with its area, exit).
 */
public class OnSyncStatusHelper {
    public enum SynState {SYN, COMMENT, NONE}

    public abstract static class OnSyncStatusListener {
        public abstract void isSync(boolean isSync);

        public void synState(SynState state) {
        }

        public void enterSyncWithRealInit(ToolsSyncBean bean) {
        }

        public void exitSyncWithDestroy(int syncType) {
        }
    }

    private static final OnSyncStatusHelper INSTANCE = new OnSyncStatusHelper();
    private final List<OnSyncStatusListener> mListeners = new CopyOnWriteArrayList<>();
    private boolean mSync;
    private ToolsSyncBean mSyncBean;

    public static OnSyncStatusHelper getInstance() {
        return INSTANCE;
    }

    public void addSyncStatusListener(OnSyncStatusListener l) {
        if (l != null && !mListeners.contains(l)) mListeners.add(l);
    }

    public void removeSyncStatusListener(OnSyncStatusListener l) {
        mListeners.remove(l);
    }

    public void doEnterSyncWithRealInit(ToolsSyncBean bean) {
        mSyncBean = bean;
        mSync = true;
        for (OnSyncStatusListener l : mListeners) l.enterSyncWithRealInit(bean);
        doSyncStatus(true);
    }

    public void doExitSyncWithDestroy(int syncType) {
        mSyncBean = null;
        for (OnSyncStatusListener l : mListeners) l.exitSyncWithDestroy(syncType);
    }

    public void doSyncStatus(boolean isSync) {
        mSync = isSync;
        for (OnSyncStatusListener l : mListeners) {
            l.isSync(isSync);
            l.synState(isSync ? SynState.SYN : SynState.NONE);
        }
    }

    public boolean isNotSync() {
        return !mSync;
    }

    public ToolsSyncBean getSyncBean() {
        return mSyncBean;
    }
}
