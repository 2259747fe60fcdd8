/*
 * Closes the app's activities one at a time, starting from the top.
 */
package frame.utils;

import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;

/**
 * App-level actions.
 */
public class AppUtil {
    /** Finishes every open activity, top first. */
    public static void exitApp() {
        BaseActivity activity;
        int guard = 0;
        // Stops after 64 rounds, or when finish() leaves the activity not finishing, so an
        // activity that stays on top cannot loop forever.
        while ((activity = AppManager.getAppManager().currentActivity()) != null && guard++ < 64) {
            activity.finish();
            if (!activity.isFinishing()) {
                break;
            }
        }
    }
}
