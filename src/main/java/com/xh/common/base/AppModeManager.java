package com.xh.common.base;

import com.xh.xhcore.common.util.XHSPUtil;

/**
 * Decides at start whether the app runs in "app mode", where service discovery and the start-up
 * request are skipped. The mode is the stored setting "app_mode" (false unless set).
 */
public class AppModeManager {
    private static final AppModeManager INSTANCE = new AppModeManager();

    public interface OnCheckListener {
        void onResult(boolean mode);
    }

    public static AppModeManager getInstance() { return INSTANCE; }

    public void startCheck(OnCheckListener listener) {
        listener.onResult(XHSPUtil.get("app_mode", false));
    }
}
