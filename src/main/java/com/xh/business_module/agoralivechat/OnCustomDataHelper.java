package com.xh.business_module.agoralivechat;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners of the custom voice stream; data may arrive on the recording thread while
 * listeners are added or removed.
 */
public class OnCustomDataHelper {
    private final CopyOnWriteArrayList<OnCustomDataListener> mListeners = new CopyOnWriteArrayList<>();

    public void addCustomDataListener(OnCustomDataListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeCustomDataListener(OnCustomDataListener listener) {
        mListeners.remove(listener);
    }

    public void clearListenerList() {
        mListeners.clear();
    }

    public void doCustomData(int length, byte[] data) {
        for (OnCustomDataListener listener : mListeners) {
            listener.onData(length, data);
        }
    }

    public interface OnCustomDataListener {
        void onData(int length, byte[] data);
    }
}
