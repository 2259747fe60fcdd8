package com.xh.common.dialog.listener;

/** Callbacks of a dialog; each does nothing unless overridden. */
public class IDialogListener {
    public void onKeyBack() {
    }

    public void onConfirm(String... args) {
    }

    public void onCancel() {
    }
}
