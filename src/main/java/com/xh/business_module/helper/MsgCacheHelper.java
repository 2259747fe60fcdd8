/*
 * Batches objects on a main-looper Handler. addMsg collects objects and delivers the whole batch
 * delay ms after the first one, or as soon as maxCount accumulate. setMsg keeps only the latest
 * value and delivers it on the same timer or after maxCount calls. Timer flushes run on the main
 * thread; count flushes run on the caller's thread.
 */
package com.xh.business_module.helper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息重复添加工具
 */

public class MsgCacheHelper {
    private int delay = 1000;// 缓存间隔
    private int maxCount = 50;// 最大存储量
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                ready();
            } else if (msg.what == 2) {
                readySingleMsg();
            }
        }
    };
    private List<Object> msgList = new ArrayList<>(1);
    private OnReadyListener readyListener;

    public MsgCacheHelper(int maxCount, int delay, OnReadyListener readyListener) {
        this.maxCount = maxCount;
        this.delay = delay;
        this.readyListener = readyListener;
    }

    public MsgCacheHelper(OnReadyListener readyListener) {
        this.readyListener = readyListener;
    }

    /**
     * With the defaults, the 50th add flushes at once and cancels the pending one-second timer.
     */
    public synchronized void addMsg(Object o) {
        if (msgList.isEmpty()) {
            handler.sendEmptyMessageDelayed(1, delay);
        }
        msgList.add(o);
        if (msgList.size() >= maxCount) {
            handler.removeMessages(1);
            ready();
        }
    }

    private synchronized void ready() {
        if (msgList.isEmpty()) {
            return;
        }
        // The copy is handed to the listener before msgList is cleared, so the listener keeps its
        // batch.
        List list = new ArrayList<>();
        list.addAll(msgList);
        readyListener.onReady(list);
        msgList.clear();
    }

    private volatile int setCount;
    private Object msg;

    public synchronized void setMsg(Object o) {
        // A zero count means no timer is pending for the current window.
        if (setCount == 0) {
            handler.sendEmptyMessageDelayed(2, delay);
        }
        msg = o;
        setCount++;
        if (setCount >= maxCount) {
            handler.removeMessages(2);
            readySingleMsg();
        }
    }

    private synchronized void readySingleMsg() {
        if (setCount == 0) {
            return;
        }
        setCount = 0;
        readyListener.onReadySingleMsg(msg);
    }

    public interface OnReadyListener {
        default void onReady(List list) {

        }

        default void onReadySingleMsg(Object o) {
        }
    }
}
