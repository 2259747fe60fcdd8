package com.xh.synchronous.manager;

/**
 * Slot through which the sync screen reaches the student-list tool of the teacher screen.
 */
public class SyncBridgeManager {
    public interface ISyncBridgeObserver {
        void initStudentListTeaListener();
    }

    private static final SyncBridgeManager INSTANCE = new SyncBridgeManager();
    private static final ISyncBridgeObserver NONE = () -> {
    };
    private ISyncBridgeObserver mObserver;

    public static SyncBridgeManager getInstance() {
        return INSTANCE;
    }

    public void setSyncBridgeObserver(ISyncBridgeObserver observer) {
        mObserver = observer;
    }

    public ISyncBridgeObserver getSyncBridgeObserver() {
        return mObserver == null ? NONE : mObserver;
    }
}
