package com.xh.business_module.app;

import android.content.Context;

import com.xh.common.manager.RelationManager;
import com.xh.common.util.Utils;
import com.xh.xhcore.common.base.XhBaseApplication;

/** Application of the business modules: sets Utils' context before any module runs. */
public class BusinessApp extends XhBaseApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Utils.init(this);
    }

    @Override
    public void onCreate() {
        Utils.init(this);
        super.onCreate();
        // follows the teacher classroom's student relations from the start
        RelationManager.getInstance();
    }
}
