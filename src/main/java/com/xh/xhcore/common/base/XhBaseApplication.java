package com.xh.xhcore.common.base;

import android.app.Application;
import android.content.Context;

import com.xh.common.base.AppManager;

/** Base Application: keeps the application context and tracks the activities (AppManager). */
public class XhBaseApplication extends Application {
    public static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        AppManager.getAppManager().attach(this);
    }
}
