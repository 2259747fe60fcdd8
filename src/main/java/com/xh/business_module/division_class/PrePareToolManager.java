package com.xh.business_module.division_class;

import android.text.TextUtils;

import com.xh.common.base.BaseActivity;
import com.xh.common.util.ContextMessage;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Which prepared tasks are synchronised with the students right now. When another task starts a
 * class sync, the page of a running one is closed.
 */
public class PrePareToolManager {
    private static final Set<String> SYN_TASKS = new CopyOnWriteArraySet<>();

    public static void prepareSynStatus(String taskId, boolean isSyn) {
        if (TextUtils.isEmpty(taskId)) {
            return;
        }
        if (isSyn) {
            SYN_TASKS.add(taskId);
        } else {
            SYN_TASKS.remove(taskId);
        }
    }

    public static boolean isPrepareSyn(String taskId) {
        return taskId != null && SYN_TASKS.contains(taskId);
    }

    /**
     * Another task started a class sync: the page of this task ends.
     */
    public static void classSynFinish(BaseActivity activity, PrePareToolAction.PrePareToolTaskModule module, String taskId) {
        if (module == null || !module.isSyn() || TextUtils.equals(module.getTaskId(), taskId)) {
            return;
        }
        prepareSynStatus(taskId, false);
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    public static void prepareSynFinish(String taskId) {
        prepareSynStatus(taskId, false);
        ContextMessage.sendMsg("prepare_tool_syn_finish", taskId);
    }
}
