package com.xh.common.util;

import android.app.Dialog;
import android.view.View;
import android.view.Window;

import androidx.core.content.ContextCompat;

/** Status and navigation bar styling of one window. */
public class StatusBarHelper {
    private final Window window;
    private final boolean fullScreen;

    public StatusBarHelper(Window window, boolean fullScreen) {
        this.window = window;
        this.fullScreen = fullScreen;
        if (fullScreen && window != null) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    /** Colours the status bar with a colour resource. */
    public void setStatusBarColor(int colorRes) {
        if (window != null) window.setStatusBarColor(ContextCompat.getColor(window.getContext(), colorRes));
    }

    /** Hides the navigation bar while the dialog shows. */
    public void hideDialogBottomNav(Dialog dialog) {
        Window w = dialog.getWindow();
        if (w == null) return;
        w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }

    public boolean isFullScreen() { return fullScreen; }
}
