package com.xh.common.util;

import com.xh.common.base.AppManager;

/** Leaves the app: finishes every activity, then ends the process. */
public class ExitApp {
    public static void exitApp() {
        AppManager.getAppManager().finishAllActivity();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
