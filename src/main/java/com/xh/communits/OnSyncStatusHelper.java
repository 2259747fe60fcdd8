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
    private volatile int syncType = -1;

    public static OnSyncStatusHelper getInstance() {
        return INSTANCE;
    }

    public void addSyncStatusListener(OnSyncStatusListener listener) {
        if (listener != null) listeners.addIfAbsent(listener);
    }

    public void removeSyncStatusListener(OnSyncStatusListener listener) {
        listeners.remove(listener);
    }

    /** The type of the sync that runs, -1 when none. */
    public int getSyncType() {
        return syncType;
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
        if (!isNotSync()) {
            doExitSyncWithDestroy(syncType);
        }
        syncType = bean.getType();
        for (OnSyncStatusListener l : listeners) l.enterSyncWithRealInit(bean);
        doSyncStatus(true);
        doSynState(SynState.SYN);
    }

    public void doExitSyncWithDestroy(int syncType) {
        doSyncStatus(false);
        this.syncType = -1;
        for (OnSyncStatusListener l : listeners) l.exitSyncWithDestroy(syncType);
        doSynState(SynState.NONE);
    }
}
