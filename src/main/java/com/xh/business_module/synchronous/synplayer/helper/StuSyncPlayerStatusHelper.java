/*
 * Keeps one process-wide flag for whether the student's synchronous player is running, and pushes
 * each change to the registered listeners. doSyncStatus stores the flag before it notifies, so a
 * listener that calls isStartSyn inside its callback already sees the new value.
 */
package com.xh.business_module.synchronous.synplayer.helper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Whether the student's synchronous player (the teacher's shared screen) is running, for the
 * modules that follow it.
 */
public class StuSyncPlayerStatusHelper {
    /**
     * Copy-on-write, so a listener may remove itself while doSyncStatus is looping without
     * breaking the loop.
     */
    private final List<OnPlaySyncStatusListener> mListeners = new CopyOnWriteArrayList<>();
    /**
     * Volatile, so a read on another thread sees the last stored value.
     */
    private volatile boolean mStartSyn;

    private static class Holder {
        private static final StuSyncPlayerStatusHelper INSTANCE = new StuSyncPlayerStatusHelper();
    }

    public static StuSyncPlayerStatusHelper getInstance() {
        return Holder.INSTANCE;
    }

    public void addSyncStatusPlayListener(OnPlaySyncStatusListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeSyncPlayStatusListener(OnPlaySyncStatusListener listener) {
        mListeners.remove(listener);
    }

    public void doSyncStatus(boolean isStartSyn) {
        mStartSyn = isStartSyn;
        for (OnPlaySyncStatusListener l : mListeners) {
            l.onPlaySyncStatus(isStartSyn);
        }
    }

    public boolean isStartSyn() {
        return mStartSyn;
    }

    public interface OnPlaySyncStatusListener {
        void onPlaySyncStatus(boolean isStartSyn);
    }
}
