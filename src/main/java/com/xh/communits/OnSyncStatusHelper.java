package com.xh.communits;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The sync-screen (同屏) state of this client and its listeners: whether a sync runs, and its state
 * (SYN while the screen is synchronised, COMMENT while the teacher comments on it).
 */
public class OnSyncStatusHelper {
    private static final OnSyncStatusHelper INSTANCE = new OnSyncStatusHelper();

    public enum SynState {
        SYN, COMMENT, NONE
    }

    public abstract static class OnSyncStatusListener {
        public abstract void isSync(boolean isSync);

        public void synState(SynState synState) {
        }

        public void exitSyncWithDestroy(int syncType) {
        }

        public void enterSyncWithRealInit(com.xh.business_module.bean.ToolsSyncBean bean) {
        }
    }

    private final CopyOnWriteArrayList<OnSyncStatusListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean sync;
    private volatile SynState state = SynState.NONE;

    public static OnSyncStatusHelper getInstance() {
        return INSTANCE;
    }

    public void addSyncStatusListener(OnSyncStatusListener listener) {
        if (listener != null) listeners.addIfAbsent(listener);
    }

    public void removeSyncStatusListener(OnSyncStatusListener listener) {
        listeners.remove(listener);
    }

    public boolean isNotSync() {
        return !sync;
    }

    public SynState getSynState() {
        return state;
    }

    public void doSyncStatus(boolean isSync) {
        sync = isSync;
        for (OnSyncStatusListener l : listeners) l.isSync(isSync);
    }

    public void doSynState(SynState synState) {
        state = synState;
        for (OnSyncStatusListener l : listeners) l.synState(synState);
    }

    /** A sync screen starts with its real area size. */
    public void doEnterSyncWithRealInit(com.xh.business_module.bean.ToolsSyncBean bean) {
        for (OnSyncStatusListener l : listeners) l.enterSyncWithRealInit(bean);
        doSyncStatus(true);
        doSynState(SynState.SYN);
    }

    public void doExitSyncWithDestroy(int syncType) {
        sync = false;
        for (OnSyncStatusListener l : listeners) l.exitSyncWithDestroy(syncType);
    }
}
