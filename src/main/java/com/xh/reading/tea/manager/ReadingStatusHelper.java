/*
 * Singleton relay between the reading logic and the teacher screen. doReadingStatus and
 * doSubmitRate store their values and then call every registered listener in turn, on the caller's
 * thread. The getters return the stored values, so a listener added after an update can read the
 * current state instead of waiting for the next call; adding a listener replays nothing.
 */
package com.xh.reading.tea.manager;

import com.xh.reading.tea.bean.ReadingStatusBean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fans the reading status and the submit rate out to the teacher screen's listeners and keeps the
 * last values for a listener that comes later.
 */
public class ReadingStatusHelper {
    private static volatile ReadingStatusHelper instance;

    public static ReadingStatusHelper getInstance() {
        if (instance == null) {
            synchronized (ReadingStatusHelper.class) {
                if (instance == null) {
                    instance = new ReadingStatusHelper();
                }
            }
        }
        return instance;
    }

    public interface OnReadingStatusListener {
        void onReadingStatus(ReadingStatusBean bean);

        /**
         * The empty default body lets listeners that only care about the status skip the submit
         * rate.
         */
        default void onSubmitRate(int submitAll, int onlineCount, int type, String trafficLight, int lightNum) {
        }
    }

    /**
     * The copy-on-write list lets a listener add or remove listeners while a dispatch loop runs;
     * the loop keeps iterating over the list as it was when the loop began.
     */
    private final List<OnReadingStatusListener> mListeners = new CopyOnWriteArrayList<>();
    private ReadingStatusBean mLastStatus;
    private int mSubmitAll;
    private int mOnlineCount;
    private String mTrafficLight = "";
    private int mLightNum;

    private ReadingStatusHelper() {
    }

    public void addReadingStatusListener(OnReadingStatusListener l) {
        // Null and duplicate registrations are ignored, so each listener gets one call per update.
        if (l != null && !mListeners.contains(l)) mListeners.add(l);
    }

    public void removeReadingStatusListener(OnReadingStatusListener l) {
        mListeners.remove(l);
    }

    public void doReadingStatus(ReadingStatusBean bean) {
        mLastStatus = bean;
        for (OnReadingStatusListener l : mListeners) l.onReadingStatus(bean);
    }

    public void doSubmitRate(int submitAll, int onlineCount, int type, String trafficLight, int lightNum) {
        mSubmitAll = submitAll;
        mOnlineCount = onlineCount;
        mTrafficLight = trafficLight;
        mLightNum = lightNum;
        for (OnReadingStatusListener l : mListeners) l.onSubmitRate(submitAll, onlineCount, type, trafficLight, lightNum);
    }

    public ReadingStatusBean getLastStatus() {
        return mLastStatus;
    }

    public int getSubmitAll() {
        return mSubmitAll;
    }

    public int getOnlineCount() {
        return mOnlineCount;
    }

    public String getTrafficLight() {
        return mTrafficLight;
    }

    public int getLightNum() {
        return mLightNum;
    }
}
