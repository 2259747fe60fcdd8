/*
 * Sets up student modules for a synchronous screen and routes StuSynModuleHelper callbacks to the
 * Wenda manager. Unlike the player and PPT managers, initSyn does not branch and runs its full
 * setup for any sceneStatus. exitSyn clears explain data.
 */
package com.xh.stumoduleconfig.syn;

import android.graphics.Bitmap;

import com.xh.explain.stu.manager.ExplainStuManager;
import com.xh.quickanswerstu.QuickAnswerManager;
import com.xh.quickchoice.stu.manager.StuQuickChoiceManager;
import com.xh.quickhandwrite.stu.manger.QuickWriteStuManger;
import com.xh.stumoduleconfig.wenda.StuWendaModuleManager;
import com.xh.synchronous.manager.StuSynModuleHelper;
import com.xh.wenda.stu.manager.WendaStuManager;

public class StuSynModuleManager {
    private StuSynModuleManager() {
    }

    private static StuSynModuleManager instance;

    /**
     * Lazy creation under a class lock, checked twice so that only one instance is built when
     * threads race past the first null check.
     */
    public static StuSynModuleManager getInstance() {
        if (instance == null) {
            synchronized (StuSynModuleManager.class) {
                if (instance == null) {
                    instance = new StuSynModuleManager();
                }
            }
        }
        return instance;
    }

    // 同屏对外接口，拆分成原有的进入和退出同屏
    public void initSyn(int desktopId, int taskId, int sceneStatus, String rtMessageId) {

        // Wenda is initialized first, then the other modules with the same desktop and task ids,
        // and setCallbacks runs after all of them.
        StuWendaModuleManager.getInstance().init(desktopId, taskId);
        QuickWriteStuManger.getInstance().init(desktopId, taskId);
        StuQuickChoiceManager.getInstance().init(desktopId, taskId);
        QuickAnswerManager.getInstance().init(desktopId, taskId);
        ExplainStuManager.getInstance().init(desktopId, taskId);
        // 生命周期
        setCallbacks();
        addListeners();
    }

    public void exitSyn() {
        ExplainStuManager.getInstance().clear();
        removeListeners();
    }

    /**
     * 生命周期
     */
    // 学生端回调
    private void setCallbacks() {
        // Each of the four callbacks forwards to the matching WendaStuManager method without
        // filtering.
        StuSynModuleHelper.getInstance().setStuSynCallback(new StuSynModuleHelper.StuSynCallback() {
            @Override
            public void screenShot(Bitmap bitmap) {
                WendaStuManager.getInstance().screenShot(bitmap);
            }

            @Override
            public void stuGetScreenshootNum() {
                WendaStuManager.getInstance().stuGetScreenshootNum();
            }

            @Override
            public void stuHideHandWriting() {
                WendaStuManager.getInstance().stuHideHandWriting();
            }

            @Override
            public void stuShowHandWriting() {
                WendaStuManager.getInstance().stuShowHandWriting();
            }
        });
    }

    private void addListeners() {

    }

    private void removeListeners() {

    }

}
