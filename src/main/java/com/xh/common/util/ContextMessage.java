package com.xh.common.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.xh.common.base.AppManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's event bus. sendMsg delivers (action, data) on the main thread to every registered
 * listener; each live BaseActivity and BaseFragment registers itself and gets it in onMsgEvent.
 * A call on the main thread delivers at once, a call from another thread is posted to it.
 */
public class ContextMessage {

    public interface IMessageListener {
        void onMessage(String action, Object data);
    }

    /** Class name of the student home page, the bottom of the student's stack after start-up. */
    public static final String STU_HOME = "com.xh.smartclassstu.homepage.ui.impl.HomePageActivity";

    private static final List<IMessageListener> listeners = new CopyOnWriteArrayList<>();
    private static final Handler main = new Handler(Looper.getMainLooper());

    public static void addMessageListener(IMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public static void removeMessageListener(IMessageListener listener) {
        listeners.remove(listener);
    }

    public static void sendMsg(String action, Object data) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(action, data);
        } else {
            main.post(() -> deliver(action, data));
        }
    }

    private static void deliver(String action, Object data) {
        for (IMessageListener l : listeners) {
            l.onMessage(action, data);
        }
    }

    public static Activity getTopActivity() {
        List<Activity> list = AppManager.getAppManager().getActivities();
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    public static Activity getSecondActivity() {
        List<Activity> list = AppManager.getAppManager().getActivities();
        return list.size() < 2 ? null : list.get(list.size() - 2);
    }

    /** Finishes every activity above the student home page (nothing when it is not open). */
    public static void goBackToStuHome() {
        List<Activity> list = AppManager.getAppManager().getActivities();
        int home = -1;
        for (int i = 0; i < list.size(); i++) {
            if (STU_HOME.equals(list.get(i).getClass().getName())) home = i;
        }
        if (home < 0) return;
        for (int i = home + 1; i < list.size(); i++) {
            list.get(i).finish();
        }
    }
}
