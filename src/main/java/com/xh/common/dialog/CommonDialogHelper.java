/*
 * Keeps a single alert and a single progress dialog for the whole app, each on the activity
 * AppManager reports as top. Setters store the next alert's texts and listener; showing reads them
 * once and resets them, so each alert starts from defaults. A new alert closes the previous one
 * first, and a progress request for the activity whose spinner is already visible is ignored.
 */
package com.xh.common.dialog;

import android.app.Dialog;

import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.smartclassstu.R;

/**
 * The shared alert (one at a time) and progress dialog, shown on the top BaseActivity.
 * Setters collect the next alert; show()/showSingleDialog() show it and clear the setters.
 */
public class CommonDialogHelper {

    public interface IDialogButtonOnClickListener {
        void firstButtonClick();

        void secButtonClick();
    }

    private static final CommonDialogHelper INSTANCE = new CommonDialogHelper();

    private String title;
    private String msg;
    private String first;
    private String sec;
    private int contentSize;
    private IDialogButtonOnClickListener listener;
    private Dialog alert;
    private Dialog progress;

    public static CommonDialogHelper getInstance() { return INSTANCE; }

    public CommonDialogHelper setTitle(String title) { this.title = title; return this; }

    public CommonDialogHelper setMsgContent(String msg) { this.msg = msg; return this; }

    public CommonDialogHelper setFirstButtonText(String text) { this.first = text; return this; }

    public CommonDialogHelper setSecButtonText(String text) { this.sec = text; return this; }

    public CommonDialogHelper setContentSize(int sp) { this.contentSize = sp; return this; }

    public CommonDialogHelper setCallBackListener(IDialogButtonOnClickListener l) { this.listener = l; return this; }

    public void showSingleDialog() { showSingleDialog(true); }

    public void showSingleDialog(boolean cancelable) { showAlert(true, cancelable); }

    /** One-button dialog (the first button only). */
    public void showSingleLineDialog(boolean cancelable) { showSingleDialog(cancelable); }

    public void show() { showAlert(false, true); }

    private void showAlert(boolean single, boolean cancelable) {
        BaseActivity activity = AppManager.getAppManager().currentActivity();
        // Captured before the reset below, so the button actions keep this listener.
        IDialogButtonOnClickListener l = listener;
        Dialog d = activity == null ? null : new CommonAlertDialog(activity, title, msg, first, sec, contentSize, single,
                () -> { if (l != null) l.firstButtonClick(); },
                () -> { if (l != null) l.secButtonClick(); });
        // Reset even when there is no activity, so a call made with no screen drops its pending
        // settings instead of passing them to a later alert.
        title = msg = first = sec = null;
        contentSize = 0;
        listener = null;
        if (d == null) return;
        // The previous alert is closed only once a replacement exists.
        dissmissDialog();
        // A single flag drives both back-key and outside-touch cancellation.
        d.setCancelable(cancelable);
        d.setCanceledOnTouchOutside(cancelable);
        alert = d;
        d.show();
    }

    /** Closes the shown alert. */
    public void dissmissDialog() {
        if (alert != null && alert.isShowing()) alert.dismiss();
        alert = null;
    }

    public void showProgress() { showProgress(true); }

    public void showProgress(boolean cancelable) {
        BaseActivity activity = AppManager.getAppManager().currentActivity();
        if (activity == null) return;
        if (progress != null && progress.isShowing()) {
            // If the top activity is the same, the visible spinner is kept; otherwise it is closed
            // and rebuilt on the new activity.
            if (progress.getOwnerActivity() == activity) return;
            progress.dismiss();
        }
        progress = new Dialog(activity);
        // The owner is recorded so the check above can compare activities.
        progress.setOwnerActivity(activity);
        progress.setContentView(R.layout.common_progress_layout);
        if (progress.getWindow() != null) progress.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(0));
        progress.setCancelable(cancelable);
        progress.show();
    }

    public void hideProgress() {
        if (progress != null && progress.isShowing()) {
            try {
                progress.dismiss();
            } catch (Exception ignored) {
                // its window may already be gone with its activity
            }
        }
        // Cleared even if dismiss threw, so the next showProgress builds a fresh dialog.
        progress = null;
    }
}
