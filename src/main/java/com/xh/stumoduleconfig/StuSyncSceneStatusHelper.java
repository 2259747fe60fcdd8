/*
 * Ties screen-sync events to per-module setup and teardown. init registers one listener with
 * OnSyncStatusHelper, and clear removes it. When sync is entered, the listener passes the bean's
 * size, type and task id to initSyn. When sync is exited, it passes the type to exitSyn. Both
 * methods choose a manager by scene type: 11 and 14 share the player and calendar managers, 12
 * goes to ppt, 13 to pdf and 15 to blackboard. Any other type goes to the generic sync manager.
 */
package com.xh.stumoduleconfig;

import com.xh.business_module.bean.ToolsSyncBean;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.stumoduleconfig.blackboard.StuBlackboardModuleManager;
import com.xh.stumoduleconfig.calendarservice.SecondCalendarServiceModuleManager;
import com.xh.stumoduleconfig.pdf.StuPdfModuleManager;
import com.xh.stumoduleconfig.player.StuPlayerModuleManager;
import com.xh.stumoduleconfig.ppt.StuPptModuleManager;
import com.xh.stumoduleconfig.syn.StuSynModuleManager;

/**
 * description 学生模块自我注册 <br/>
 */
public class StuSyncSceneStatusHelper {
    private String taskId;

    /**
     * The holder class creates the instance when it is first loaded, which is the first
     * getInstance call; the JVM's class initialization makes that creation thread-safe.
     */
    public static StuSyncSceneStatusHelper getInstance() {
        return SyncSceneStatusHelperHolder.INSTANCE;
    }

    private static class SyncSceneStatusHelperHolder {
        private static StuSyncSceneStatusHelper INSTANCE = new StuSyncSceneStatusHelper();
    }

    private OnSyncStatusHelper.OnSyncStatusListener mOnSyncStatusListener = new OnSyncStatusHelper.OnSyncStatusListener() {
        // The sync flag is received but not acted on.
        @Override
        public void isSync(boolean isSync) {
            //boolean          是否同屏的回调
        }

        @Override
        public void exitSyncWithDestroy(int type) {
            // 根据type，退出对应的同屏模块
            exitSyn(type);
        }

        @Override
        public void enterSyncWithRealInit(ToolsSyncBean toolsSyncBean) {
            // 同屏时需要初始化同屏模块资源，task是同屏任务信息 type是同屏模块
            initSyn(toolsSyncBean.getWidth(), toolsSyncBean.getHeight(), toolsSyncBean.getType(), toolsSyncBean.getTaskId());
        }
    };


    /**
     * Events reach this class only between init and clear, so the two calls must be paired.
     */
    public void init() {
        OnSyncStatusHelper.getInstance().addSyncStatusListener(mOnSyncStatusListener);
    }

    public void clear() {
        OnSyncStatusHelper.getInstance().removeSyncStatusListener(mOnSyncStatusListener);
    }

    private void initSyn(int width, int height, int sceneType, String taskId) {
        // For example, type 14 reaches the player manager with sceneType 14, and the calendar
        // manager's initSyn is called with no arguments.
        switch (sceneType) {
            case 11:
            case 14:
                // 音乐播放预创建组件，日历教具创建定时器
                StuPlayerModuleManager.getInstance().initSyn(width, height, sceneType, taskId);
                SecondCalendarServiceModuleManager.getInstance().initSyn();
                break;
            case 12:
                //ppt
                StuPptModuleManager.getInstance().initSyn(width, height, sceneType, taskId);
                break;
            case 13:
                //pdf
                StuPdfModuleManager.getInstance().initSyn(width, height, sceneType, taskId);
                break;
            case 15:
                //电子黑板
                StuBlackboardModuleManager.getInstance().initSyn(width, height, sceneType, taskId);
                break;
            // Any type not listed, including a negative one, is handled by the generic sync
            // module.
            default:
                StuSynModuleManager.getInstance().initSyn(width, height, sceneType, taskId);
                break;
        }

    }

    private void exitSyn(int sceneType) {
        // Uses the same type grouping as initSyn, so each exit releases the managers that the
        // matching enter set up.
        switch (sceneType) {
            case 11:
            case 14:
                // 音乐播放 日历教具
                StuPlayerModuleManager.getInstance().exitSyn();
                SecondCalendarServiceModuleManager.getInstance().exitSyn();
                break;
            case 12:
                //ppt
                StuPptModuleManager.getInstance().exitSyn();
                break;
            case 13:
                //pdf
                StuPdfModuleManager.getInstance().exitSyn();
                break;
            case 15:
                //电子黑板
                StuBlackboardModuleManager.getInstance().exitSyn();
                break;
            default:
                StuSynModuleManager.getInstance().exitSyn();
                break;
        }
    }

}
