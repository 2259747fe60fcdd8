/*
 * Each getInstance() returns a fresh builder, so settings never carry over between callers and
 * several alerts can be open at once; nothing here tracks or closes them. show() always uses two
 * buttons and the layout's text size, and does nothing when there is no BaseActivity.
 */
package com.xh.common.dialog;

import android.app.Dialog;

import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;

/** Like CommonDialogHelper's alert, but each getInstance() builds its own dialog. */
public class CommonNewInstanceDialogHelper {

    public interface IDialogButtonOnClickListener {
        void firstButtonClick();

        void secButtonClick();
    }

    private String title;
    private String msg;
    private String first;
    private String sec;
    private IDialogButtonOnClickListener listener;

    public static CommonNewInstanceDialogHelper getInstance() { return new CommonNewInstanceDialogHelper(); }

    public CommonNewInstanceDialogHelper setTitle(String title) { this.title = title; return this; }

    public CommonNewInstanceDialogHelper setMsgContent(String msg) { this.msg = msg; return this; }

    public CommonNewInstanceDialogHelper setFirstButtonText(String text) { this.first = text; return this; }

    public CommonNewInstanceDialogHelper setSecButtonText(String text) { this.sec = text; return this; }

    public CommonNewInstanceDialogHelper setCallBackListener(IDialogButtonOnClickListener l) { this.listener = l; return this; }

    public void show() { show(true); }

    public void show(boolean cancelable) {
        BaseActivity activity = AppManager.getAppManager().currentActivity();
        if (activity == null) return;
        // The listener is read at show time, so later setter calls on this builder do not change
        // the shown dialog's actions.
        IDialogButtonOnClickListener l = listener;
        // Size 0 keeps the layout's text size, and false keeps both buttons visible.
        Dialog d = new CommonAlertDialog(activity, title, msg, first, sec, 0, false,
                () -> { if (l != null) l.firstButtonClick(); },
                () -> { if (l != null) l.secButtonClick(); });
        d.setCancelable(cancelable);
        d.setCanceledOnTouchOutside(cancelable);
        d.show();
    }
}
