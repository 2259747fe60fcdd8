package com.xh.common.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** The stack of live activities, oldest first (fed by XhBaseApplication's lifecycle callbacks). */
public class AppManager implements Application.ActivityLifecycleCallbacks {
    private static final AppManager INSTANCE = new AppManager();
    private final List<Activity> activities = new ArrayList<>();

    public static AppManager getAppManager() { return INSTANCE; }

    /** Starts tracking the activities of a (new) application process. */
    public void attach(Application app) {
        synchronized (activities) {
            activities.clear();
        }
        app.unregisterActivityLifecycleCallbacks(this);
        app.registerActivityLifecycleCallbacks(this);
    }

    /** The top BaseActivity that is not finishing, else the top one still alive (e.g. while it ends), or null. */
    public BaseActivity currentActivity() {
        BaseActivity ending = null;
        synchronized (activities) {
            for (int i = activities.size() - 1; i >= 0; i--) {
                Activity a = activities.get(i);
                if (a instanceof BaseActivity && !a.isFinishing()) return (BaseActivity) a;
                if (a instanceof BaseActivity && ending == null) ending = (BaseActivity) a;
            }
        }
        return ending;
    }

    /** A copy of the stack, oldest first. */
    public List<Activity> getActivities() {
        synchronized (activities) {
            return new ArrayList<>(activities);
        }
    }

    public void finishAllActivity() {
        for (Activity a : getActivities()) {
            if (!a.isFinishing()) a.finish();
        }
    }

    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        synchronized (activities) {
            activities.remove(activity);
            activities.add(activity);
        }
    }

    @Override public void onActivityDestroyed(Activity activity) {
        synchronized (activities) {
            activities.remove(activity);
        }
    }

    @Override public void onActivityStarted(Activity activity) { }
    @Override public void onActivityResumed(Activity activity) { }
    @Override public void onActivityPaused(Activity activity) { }
    @Override public void onActivityStopped(Activity activity) { }
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
}
