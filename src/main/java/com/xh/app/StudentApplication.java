/*
 * Sets up the student app process: on start it runs the parent setup, opens the local database,
 * applies student DNS settings, turns off keyboard suggestions, switches text views to the new
 * adaptation mode, registers the content provider, prepares PDF handling and finally installs the
 * crash handler. Android calls attachBaseContext before onCreate, so MultiDex is installed before
 * any of these steps run. The static instance is assigned inside onCreate, after super.onCreate
 * and the database init, so getIns returns null until that point.
 */
package com.xh.app;

import android.content.Context;

import androidx.multidex.MultiDex;

import com.xh.business_module.app.BusinessApp;
import com.xh.business_module.crash.CrashHandler2;
import com.xh.business_module.dbtool.DaoManager;
import com.xh.common.util.Utils;
import com.xh.dns.DnsManager;
import com.xh.inputmethod.InputMethodConfig;
import com.xh.inputmethod.constant.BooleanExtras;
import com.xh.moduleconfig.pdf.PdfModuleManager;
import com.xh.signtip.SignTipStuManager;
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;
import com.xh.xhprovider.XHProviderManager;
import com.xuehai.provider.core.db.CPVDUserData;
import com.xuehai.provider.core.dto.CPVDUser;
import com.xuehai.provider.utils.CPVDUtil;

/**
 * stuapp 的基础application;
 */

public class StudentApplication extends BusinessApp {

    public static StudentApplication studentApplication;

    /**
     * Returns the instance saved in onCreate, or null if onCreate has not yet reached that
     * assignment.
     */
    public static StudentApplication getIns() {
        return studentApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.isAppDebug();
        DaoManager.getInstance().init(this, "ztkt_stu_v4.db");
        studentApplication = this;
        CPVDUtil.setNeedLog(true);
        DnsManager.getInstance().initStuConfig();
        //关闭输入法联想建议
        setKeyboardSuggestion();
        TextViewAdaptationUtil.setIsNewVersion(true);
        registerProvider();
        PdfModuleManager.getInstance().managerPdf();
        //捕捉未捕获异常
        CrashHandler2.getInstance().init(getApplicationContext());
    }

    private void registerProvider() {
        // Initialises the provider manager with this application and a fixed package-style name,
        // then the sign tip manager, in that order.
        XHProviderManager.getInstance().init(this, "com.fen.answerstu");
        SignTipStuManager.getInstance().init();
    }

    /**
     * Any exception from updating the input method config is printed and swallowed, so a failure
     * here never stops the rest of onCreate.
     */
    private void setKeyboardSuggestion() {
        try {
            InputMethodConfig.getInstance(this).updateConfig(BooleanExtras.SUGGESTION_ENABLE, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * Reads the current user through the global context held by Utils rather than this instance.
     */
    public CPVDUser getCpvdUser() {
        return CPVDUserData.getUser(Utils.getContext());
    }

}
