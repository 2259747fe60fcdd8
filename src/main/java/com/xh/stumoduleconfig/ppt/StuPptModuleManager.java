/*
 * Sets up student modules for the PPT scene and routes PPT helper callbacks to the Wenda manager.
 * initSyn acts only for scene status 12: it initializes Wenda, quick write, quick choice, quick
 * answer and explain with the desktop and task ids, then installs the StuPptCallback. exitSyn
 * clears explain data.
 */
package com.xh.stumoduleconfig.ppt;

import android.graphics.Bitmap;

import com.xh.explain.stu.manager.ExplainStuManager;
import com.xh.ppt.manager.StuPptModuleHelper;
import com.xh.quickanswerstu.QuickAnswerManager;
import com.xh.quickchoice.stu.manager.StuQuickChoiceManager;
import com.xh.quickhandwrite.stu.manger.QuickWriteStuManger;
import com.xh.stumoduleconfig.wenda.StuWendaModuleManager;
import com.xh.wenda.stu.manager.WendaStuManager;

public class StuPptModuleManager {
    private StuPptModuleManager() {
    }

    private static StuPptModuleManager instance;

    /**
     * Double-checked creation: the lock is taken only while instance is null. The second check
     * stops two threads that both passed the first check from each building an instance.
     */
    public static StuPptModuleManager getInstance() {
        if (instance == null) {
            synchronized (StuPptModuleManager.class) {
                if (instance == null) {
                    instance = new StuPptModuleManager();
                }
            }
        }
        return instance;
    }

    // 同屏对外接口，拆分成原有的进入和退出同屏
    public void initSyn(int desktopId, int taskId, int sceneStatus, String rtMessageId) {
        // Any status other than 12 returns without initializing anything or installing the
        // callback.
        switch (sceneStatus) {
            case 12:
                // PPT页面
                StuWendaModuleManager.getInstance().init(desktopId, taskId);
                QuickWriteStuManger.getInstance().init(desktopId, taskId);
                StuQuickChoiceManager.getInstance().init(desktopId, taskId);
                QuickAnswerManager.getInstance().init(desktopId, taskId);
                ExplainStuManager.getInstance().init(desktopId, taskId);
                // 生命周期
                setCallbacks();
                addListeners();
                break;
            default:
                break;
        }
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
        // Every callback method forwards unchanged to WendaStuManager, so screenshots and
        // handwriting toggles from the PPT view act on the Wenda session.
        StuPptModuleHelper.getInstance().setStuPptCallback(new StuPptModuleHelper.StuPptCallback() {
            @Override
            public void screenShot(Bitmap bitmap) {
                WendaStuManager.getInstance().screenShot(bitmap);
            }

            @Override
            public void stuShowHandWriting() {
                WendaStuManager.getInstance().stuShowHandWriting();
            }

            @Override
            public void stuHideHandWriting() {
                WendaStuManager.getInstance().stuHideHandWriting();
            }

            @Override
            public void stuGetScreenshootNum() {
                WendaStuManager.getInstance().stuGetScreenshootNum();
            }
        });
    }

    private void addListeners() {

    }

    private void removeListeners() {
    }

}
