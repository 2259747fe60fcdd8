/*
 * Provides a singleton that opens the teacher and student detail, list and preview activities of
 * the new_wenda module. Each activity is started on top of whatever activity AppManager reports as
 * current, and the caller's Intent is handed to XHActivityUtil along with the target class. One
 * method returns the teacher list screen's name as a string instead of opening it.
 */
package com.xh.moduleconfig.wenda;

import android.content.Intent;

import com.xh.common.base.AppManager;
import com.xh.new_wenda.stu.ui.impl.StuWendaDetailActivity;
import com.xh.new_wenda.stu.ui.impl.StuWendaListActivity;
import com.xh.new_wenda.tea.ui.impl.TeaWenDaPreViewActivity;
import com.xh.new_wenda.tea.ui.impl.TeaWendaDetailActivity;
import com.xh.new_wenda.tea.ui.impl.TeaWendaListActivity;
import com.xh.xhcore.common.util.XHActivityUtil;

public class NewWendaModuleManager {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile NewWendaModuleManager instance;

    private NewWendaModuleManager() {
    }

    public static NewWendaModuleManager getInstance() {
        if (null == instance) {
            synchronized (NewWendaModuleManager.class) {
                if (null == instance) {
                    instance = new NewWendaModuleManager();
                }
            }
        }
        return instance;
    }

    /***
     * 老师详情
     */
    public void startTeaWendaDetailActivity(Intent intent) {
        // The launch depends on AppManager's current activity, so the result is tied to whichever
        // screen is in front when this is called.
        XHActivityUtil.startActivity(AppManager.getAppManager().currentActivity(), TeaWendaDetailActivity.class, intent);
    }

    /***
     * 学生详情
     */
    public void startStuWendaDetailActivity(Intent intent) {
        XHActivityUtil.startActivity(AppManager.getAppManager().currentActivity(), StuWendaDetailActivity.class, intent);
    }


    public String getTeaNewWendaListActivity() {
        // A fixed literal equal to TeaWendaListActivity's simple name, which a rename of that
        // class would not update.
        return "TeaWendaListActivity";
    }

    /***
     * 老师列表
     */
    public void startTeaListAcitivity(Intent intent) {
        XHActivityUtil.startActivity(AppManager.getAppManager().currentActivity(), TeaWendaListActivity.class, intent);
    }

    /***
     * 老师 问答提问预览
     */
    public void startTeaWenDaPreviewActivity(Intent intent) {
        XHActivityUtil.startActivity(AppManager.getAppManager().currentActivity(), TeaWenDaPreViewActivity.class, intent);
    }


    /***
     * 学生列表
     */
    public void startStuListActivity(Intent intent) {
        XHActivityUtil.startActivity(AppManager.getAppManager().currentActivity(), StuWendaListActivity.class, intent);
    }

}
