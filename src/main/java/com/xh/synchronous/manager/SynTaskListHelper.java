package com.xh.synchronous.manager;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.constants.ActivityLaunchHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.util.ToastUtils;
import com.xh.networkclient.HttpRequest;
import com.xh.simple.comm.presenter.impl.SimpleTeaAnswerPresenter;

import java.util.List;
import java.util.Locale;

/**
 * The classroom's tasks for the teacher screen: the teacher picks one and opens it in a sync
 * (SynTeaActivity, by its ActivityLaunchHelper key), edits its reference answer
 * (TeacherImageActivity) or sees its cloud-bean results (TeaCloudBeanActivity).
 */
public class SynTaskListHelper {
    static final String TASKS = "/api/v3/sync/teachers/%d/classrooms/%s/tasks";

    /** One task: its sync type (2, 4-10), raw type (2 = has scratch paper), question and first student. */
    public static class TaskBean {
        public String taskId;
        public String name;
        public int synchronousType;
        public int rawType;
        public String questionId;
        public int firstStuId;
        public String firstStuName;
    }

    public static class TaskListResBean {
        public int code;
        public String msg;
        public List<TaskBean> data;
    }

    public interface OnTaskChosen {
        void onChosen(TaskBean task);
    }

    /** Loads the tasks and lets the teacher pick one. */
    public static void chooseTask(Activity activity, String title, OnTaskChosen chosen) {
        ClassRoomConfig config = ClassRoomConfig.getInstance();
        String path = String.format(Locale.ROOT, TASKS, config.getUserId(), config.getClassRoomId());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, path, null,
                new BaseRequestCallBack<TaskListResBean>() {
                    @Override
                    public void successCallBack(TaskListResBean res) {
                        if (res == null || res.code != 200 || res.data == null || res.data.isEmpty()) {
                            ToastUtils.showShort("没有可用的任务");
                            return;
                        }
                        if (activity.isFinishing()) return;
                        String[] names = new String[res.data.size()];
                        for (int i = 0; i < names.length; i++) names[i] = res.data.get(i).name;
                        new AlertDialog.Builder(activity).setTitle(title)
                                .setItems(names, (d, which) -> chosen.onChosen(res.data.get(which)))
                                .setNegativeButton("取消", null).show();
                    }

                    @Override
                    public void failedCallBack(int errCode, String errMsg) {
                        ToastUtils.showShort("获取任务失败 " + errMsg);
                    }
                });
    }

    /** Opens the sync screen of a task, started by class name as the app's launcher table says. */
    public static void startSync(Activity activity, TaskBean task) {
        Intent intent = new Intent();
        intent.setClassName(activity, ActivityLaunchHelper.getClassName(ActivityLaunchHelper.TEA_SYNCHRONOUS_ACTIVITY));
        intent.putExtra("synchronousType", task.synchronousType);
        intent.putExtra("RAW_TYPE", task.rawType);
        intent.putExtra("taskId", task.taskId);
        intent.putExtra("student_id", task.firstStuId);
        intent.putExtra("student_name", task.firstStuName);
        intent.putExtra("is_comment", true);
        activity.startActivity(intent);
    }

    /** Opens the cloud-bean results of the task in this classroom (TeaCloudBeanActivity, by its launcher key). */
    public static void showCloudBean(Activity activity, TaskBean task) {
        Intent intent = new Intent();
        intent.setClassName(activity, ActivityLaunchHelper.getClassName(ActivityLaunchHelper.TEA_CLOUD_BEAN_VIEW));
        intent.putExtra("teacherId", ClassRoomConfig.getInstance().getUserId());
        intent.putExtra("classRoomId", ClassRoomConfig.getInstance().getClassRoomId());
        intent.putExtra("taskId", task.taskId);
        activity.startActivity(intent);
    }

    /** Opens the reference-answer editor of the task's question. */
    public static void editAnswer(Activity activity, TaskBean task) {
        Intent intent = new Intent();
        intent.setClassName(activity, ActivityLaunchHelper.getClassName(ActivityLaunchHelper.TEACHER_IMAGE_ACTIVITY));
        intent.putExtra(SimpleTeaAnswerPresenter.EXTRA_TASK_ID, task.taskId);
        intent.putExtra(SimpleTeaAnswerPresenter.EXTRA_QUESTION_ID, task.questionId);
        activity.startActivity(intent);
    }
}
