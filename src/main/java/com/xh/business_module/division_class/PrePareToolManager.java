package com.xh.business_module.division_class;

import android.app.Activity;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Which prepared tasks are in a sync right now, so the prepare tool (备课工具) does not start a
 * second one over it; a new class sync of another task finishes the running sync screen.
 */
public class PrePareToolManager {
    private static final Set<String> SYNCING = Collections.synchronizedSet(new HashSet<>());

    public static void prepareSynStatus(String taskId, boolean syncing) {
        if (taskId == null) return;
        if (syncing) SYNCING.add(taskId);
        else SYNCING.remove(taskId);
    }

    public static void prepareSynFinish(String taskId) {
        prepareSynStatus(taskId, false);
    }

    public static boolean isSyncing(String taskId) {
        return taskId != null && SYNCING.contains(taskId);
    }

    /** Another task starts in class: the running sync of taskId ends and its screen closes. */
    public static void classSynFinish(Activity activity, PrePareToolAction.PrePareToolTaskModule module, String taskId) {
        if (module != null && taskId != null && taskId.equals(module.getTaskId())) {
            return;
        }
        prepareSynFinish(taskId);
        if (activity != null) activity.finish();
    }
}
