/*
 * Asks the server for the teacher's current sign task in the active classroom, then opens the sign
 * page for it. If the reply is good but names no task, a local id is generated instead. open makes
 * sure a local task row exists before the page is shown. Failures and non-200 replies only show a
 * toast, and nothing opens.
 */
package com.xh.sign.tea;

import android.app.Activity;
import android.content.Intent;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.util.ToastUtils;
import com.xh.networkclient.HttpRequest;
import com.xh.stumoduleconfig.sign.SignManager;

import java.util.Locale;

/**
 * The teacher screen's sign button: opens the classroom's running sign task (a sign-out the class
 * schedule started, or a sign the teacher left), else a new sign-in task; the task is kept in the local
 * task table (type 13) and the sign page opens through SignManager.
 */
public class TeaSignStarter {
    /**
     * This value is the task type stored in the local task row for every sign task created here.
     */
    public static final long TASK_TYPE_SIGN = 13L;

    /** {code, msg, data: {taskId, signType}} */
    public static class CurrentResBean {
        /**
         * These fields are package-private and have no accessors; only the response parser and
         * this class read them.
         */
        int code;
        String msg;
        Current data;
    }

    public static class Current {
        String taskId;
        int signType;
    }

    public static void start(Activity activity) {
        ClassRoomConfig config = ClassRoomConfig.getInstance();
        // Locale.ROOT keeps the %d user id in ASCII digits whatever the device locale is, so the
        // path stays valid.
        String url = String.format(Locale.ROOT, "/api/v4/teachers/%d/classrooms/%s/signTasks/current",
                config.getUserId(), config.getClassRoomId());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null,
                new BaseRequestCallBack<CurrentResBean>() {
                    @Override
                    public void successCallBack(CurrentResBean res) {
                        // A null reply or any code other than 200 counts as failure and shows the
                        // same toast as a network error.
                        if (res == null || res.code != 200) {
                            ToastUtils.showShort("获取点到失败");
                            return;
                        }
                        // When data or taskId is missing, a local id "sign_<classroomId>_<current
                        // millis>" is built. Two calls in the same millisecond would give the same
                        // id.
                        String taskId = res.data != null && res.data.taskId != null ? res.data.taskId
                                : "sign_" + config.getClassRoomId() + "_" + System.currentTimeMillis();
                        open(activity, taskId);
                    }

                    @Override
                    public void failedCallBack(int errCode, String errMsg) {
                        ToastUtils.showShort("获取点到失败");
                    }
                });
    }

    private static void open(Activity activity, String taskId) {
        // The reply arrives asynchronously, so the activity may already be closing; in that case
        // nothing opens.
        if (activity.isFinishing()) {
            return;
        }
        // A row is inserted only when none exists, so an existing task keeps the desktop id it was
        // first saved with.
        if (TaskDetailDaoHelper.getInstance().queryTaskDetailById(taskId) == null) {
            TaskDetailDaoHelper.getInstance().updateTaskDetail(new TaskDetail(taskId, TASK_TYPE_SIGN,
                    ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition()));
        }
        Intent intent = new Intent();
        // The sign page receives the task id under the "taskId" extra key.
        intent.putExtra("taskId", taskId);
        SignManager.getInstance().startTeaSignPage(activity, intent);
    }
}
