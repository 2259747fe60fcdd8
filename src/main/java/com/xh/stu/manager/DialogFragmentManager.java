/*
 * A single shared instance whose removeFragmentDialog2 looks up a fragment by tag in AppManager's
 * current activity and dismisses it only when it is a DialogFragment; no activity, no match or
 * another fragment type does nothing.
 */
package com.xh.stu.manager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.xh.common.base.AppManager;

/**
 * Dismisses dialog fragments of the top activity by tag.
 */
public class DialogFragmentManager {
    private static final DialogFragmentManager INSTANCE = new DialogFragmentManager();

    public static DialogFragmentManager getInstance() {
        return INSTANCE;
    }

    public void removeFragmentDialog2(String tag) {
        FragmentActivity activity = AppManager.getAppManager().currentActivity();
        if (activity == null) {
            return;
        }
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        // dismissAllowingStateLoss lets this run even after the activity has saved its state.
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        }
    }
}
