/*
 * Collects a message, button text, size and listener, hands them to CommonDialogHelper's
 * single-button alert, and then resets its own fields. The empty title hides the title row, and
 * the stored button text labels the first button, the only one shown in single mode.
 */
package com.xh.common.dialog;

/**
 * One-button notice (texts may hold simple HTML) on the current activity; shown through the common
 * alert.
 */
public class SingleBtnDialogHelper {

    public interface OnBtnClickListener {
        void onClick();
    }

    private static final SingleBtnDialogHelper INSTANCE = new SingleBtnDialogHelper();
    private int contentSize;
    private String msg;
    private String btnText;
    private OnBtnClickListener listener;

    public static SingleBtnDialogHelper getInstance() {
        return INSTANCE;
    }

    public SingleBtnDialogHelper setContentSize(int sp) {
        contentSize = sp;
        return this;
    }

    public SingleBtnDialogHelper setMsgContent(String html) {
        msg = html;
        return this;
    }

    public SingleBtnDialogHelper setSecButtonText(String html) {
        btnText = html;
        return this;
    }

    public SingleBtnDialogHelper setCallBackListener(OnBtnClickListener l) {
        listener = l;
        return this;
    }

    public void show(boolean cancelable) {
        // Captured before the reset, so the click still reaches this listener.
        OnBtnClickListener l = listener;
        // Showing here replaces any alert CommonDialogHelper already has open.
        CommonDialogHelper.getInstance()
                .setTitle("")
                .setContentSize(contentSize)
                .setMsgContent(msg)
                .setFirstButtonText(btnText)
                .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                        if (l != null) {
                            l.onClick();
                        }
                    }

                    @Override
                    public void secButtonClick() {
                    }
                })
                .showSingleDialog(cancelable);
        // Reset so the next notice starts from defaults; size 0 keeps the layout's text size.
        contentSize = 0;
        msg = btnText = null;
        listener = null;
    }
}
