/*
 * Registers itself for the application's activity lifecycle callbacks when constructed, and
 * forwards only resume events to one replaceable listener. The name and page index are values the
 * feature stores and reads back; the callbacks never use them. Every other lifecycle event is
 * ignored.
 */
package frame.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Watches the activities of the application for one feature (named for logs): each resume of an
 * activity is handed to the listener, with the page index the feature set.
 */
public class PageChangeHelper implements Application.ActivityLifecycleCallbacks {
    /**
     * A base listener with an empty resume hook, so a subclass overrides only what it needs.
     */
    public static class BasePageChangeListener {
        public void activityResume(Activity activity) {
        }
    }

    private final String name;
    private int pageIndex;
    private BasePageChangeListener listener;

    public PageChangeHelper(Application application, String name) {
        this.name = name;
        // With a null application no callbacks are registered, so the listener is never called.
        if (application != null) application.registerActivityLifecycleCallbacks(this);
    }

    public String getName() {
        return name;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageChangeListener(BasePageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // While the listener is null, resumes are dropped; setPageChangeListener replaces any
        // earlier listener.
        if (listener != null) listener.activityResume(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
