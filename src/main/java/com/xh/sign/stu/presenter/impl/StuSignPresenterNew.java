/*
 * Runs the student's sign-in or sign-out screen. init reads the task ids from the launching
 * Intent, tells the teacher the student is here, asks the model for the task state and registers a
 * message listener. The model reports back through getSignTaskSuccess/Failed and
 * doSignSuccess/Failed, which cache a SignStateInfo that most queries read; a missing state counts
 * as finished, signed and end-of-class. The listener matches broadcast actions against
 * parentTaskId to toggle the ringtone, update the signed count, or close or restart the view.
 * detach reverses init, so init must run first because it creates the music and volume managers.
 */
package com.xh.sign.stu.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.xh.business_module.bean.BaseTaskDetailReqBean;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.classroomconfig.SuperRoleConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.division_class.PrePareToolManager;
import com.xh.business_module.helper.SynRecoverHelper;
import com.xh.business_module.livechat.util.PlayMusicManager;
import com.xh.business_module.livechat.util.VolumeChangeManager;
import com.xh.business_module.recoversync.SynEnterManager;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.SynchronousSignBean;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.bean.NewUploadStuBean;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.dialog.SafeConfirmDialog;
import com.xh.common.dialog.SingleBtnDialogHelper;
import com.xh.common.dialog.listener.IDialogListener;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.sign.common.bean.SignStateInfo;
import com.xh.sign.stu.model.IStuSignModel;
import com.xh.sign.stu.model.impl.StuSignModel;
import com.xh.sign.stu.presenter.IStuSignPresenterNew;
import com.xh.sign.stu.ui.IStuSignViewNew;
import com.xh.sign.stu.ui.StuSignTimeEndDialog;
import com.xh.sign.tea.bean.SignState;
import com.xh.sign.tea.bean.SignTaskState;
import com.xh.sign.tea.bean.StudentSignInfo;
import com.xh.sign.tea.helper.RemainTimerTask;
import com.xh.sign_module_new.R;
import com.xh.signtip.bean.TipSignBean;
import com.xh.stu.manager.DialogFragmentManager;
import com.xh.ws.sockethelper.WsToastHelper;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.xhcore.common.base.XhBasePresenter;

import frame.utils.TextUtil;

public class StuSignPresenterNew extends XhBasePresenter<IStuSignViewNew> implements
        IStuSignPresenterNew {
    private final String TAG = StuSignPresenterNew.class.getSimpleName();
    /**
     * Null until the first successful load, and doSignSuccess dereferences it without a check, so
     * signing assumes a load has already succeeded.
     */
    private SignStateInfo signStateResBean;//签到任务信息
    private PlayMusicManager mPlayMusicManager;//铃声播放
    public VolumeChangeManager mVolumeChangeManager;//音量管理
    /**
     * Created only when the server reports a positive remaining time; detach clears it if present.
     */
    private RemainTimerTask signTimerTask;//结束签到文字倒计时
    /**
     * Used for the model requests, while parentTaskId is used for sync state, the local task
     * record and matching incoming messages.
     */
    protected String mTaskId;//子任务id
    protected String parentTaskId;//父任务id
    protected boolean isTeaActive;//老师是否主动进入签到界面
    /**
     * Holds the last requested play state so repeated requests for the same state are ignored.
     */
    private boolean isPlayMusic;//是否正在播放铃声
    /**
     * Together with isAdjustVolume, this limits automatic volume raising to once per headset state
     * (plugged in or unplugged) for the life of the presenter.
     */
    private boolean isAdjustHearVolume = false;
    private boolean isAdjustVolume = false;
    /**
     * Set from the server's isMusicOpen on every load, and later changed by the music and sync
     * messages.
     */
    private boolean musicOpen = false;
    private IStuSignModel mStuSignModel;
    private StuSignTimeEndDialog stuSignTimeEndDialog;
    private SynEnterManager.EnterSignType enterSignType;
    /**
     * Guards against a second sign request while one is in flight; both doSignSuccess and
     * doSignFailed reset it.
     */
    private boolean isSign = false;

    private boolean isSignOutSuccess = false;//是否签退成功

    public StuSignPresenterNew() {
        // The model receives this presenter so it can call back the success and failure methods
        // below.
        mStuSignModel = new StuSignModel(this);
    }

    public boolean isSignOutSuccess() {
        return isSignOutSuccess;
    }

    public void setSignOutSuccess(boolean signOutSuccess) {
        isSignOutSuccess = signOutSuccess;
    }

    public boolean musicIsOpen() {
        return musicOpen;
    }

    public void setMusicOpen(boolean open) {
        musicOpen = open;
    }

    public boolean isFinish() {
        // Treating a missing state as finished makes the listener branches that check !isFinish()
        // do nothing before the first load.
        return signStateResBean == null || signStateResBean.getIsFinish() == SignTaskState
                .FINISH.getCode();
    }

    public boolean isEndClass() {
        // A sign type of 3, or no state at all, picks the end-of-class path in doSignSuccess and
        // the alternative toast wording in the listener.
        return signStateResBean == null || signStateResBean.getSignType() == 3;
    }

    public boolean isSigned() {
        // A super student always counts as signed, whatever the cached state says.
        if (SuperRoleConfig.isSuperStu()) {
            return true;
        }
        return signStateResBean == null || signStateResBean.getIsSign() == SignState
                .SIGNED_STATE.getCode();
    }

    public boolean isTeaActive() {
        return isTeaActive;
    }

    public void setTeaActive(boolean teaActive) {
        isTeaActive = teaActive;
    }

    @Override
    public int getSignedNum() {
        if (signStateResBean != null) {
            return signStateResBean.getSignedStuCnt();
        }
        return 0;
    }

    @Override
    public int getTotalNum() {
        if (signStateResBean != null) {
            return signStateResBean.getClassroomStuCnt();
        }
        return 0;
    }

    public String getParentTaskId() {
        return parentTaskId;
    }

    public void setParentTaskId(String parentTaskId) {
        this.parentTaskId = parentTaskId;
    }

    @Override
    public void init(Intent intent) {
        mTaskId = intent.getStringExtra("taskId");
        parentTaskId = intent.getStringExtra("parent_task_id");
        isTeaActive = intent.getBooleanExtra("isTeaStartSignTask", true);
        HLog.d(TAG, "开启签到界面taskId: " + mTaskId + ",parentTaskId:" + parentTaskId);
        HLog.d(TAG, "isTeaStartSignTask=" + isTeaActive);
        enterSignType = (SynEnterManager.EnterSignType) intent.getSerializableExtra("enterSignType");
        // Records parentTaskId as the current sync task and clears the pre-enter flag before
        // anything is loaded.
        SynRecoverHelper.setSynTaskId(parentTaskId);//设置当前同步状态

        SynRecoverHelper.isPreEnterSync = false;

        mPlayMusicManager = new PlayMusicManager((Context) mView);
        mVolumeChangeManager = new VolumeChangeManager(((Context) mView), false);
        sendOnlineMsgToTea();
        getSignTask(true);
        ContextMessage.addMessageListener(messageListener);
    }


    @Override
    public void getSignTask(boolean showDialog) {
        if (showDialog) {
            CommonDialogHelper.getInstance().showProgress(false);
        }
        String classroomId = StudentClassRoomConfig.getInstance().getClassRoomId();
        String curDeskTopId = StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId();
        int studengId = StudentClassRoomConfig.getInstance().getStudentId();
        // This four-argument request uses the order task, student, desktop, classroom.
        BaseTaskDetailReqBean bean = new BaseTaskDetailReqBean(mTaskId, studengId, curDeskTopId,
                classroomId);
        mStuSignModel.getSignTask(bean, showDialog);
    }


    /**
     * 获取签到任务数据失败
     *
     * @param code
     * @param msg
     */
    @Override
    public void getSignTaskFailed(int code, String msg) {
        CommonDialogHelper.getInstance().hideProgress();
        if (mView != null) {
            mView.setRefreshStatus();
            ToastUtils.showShort("获取签到失败!");
            // Any code other than 431 offers a retry. The retry runs the start-up steps only if no
            // task has loaded yet; otherwise it just refreshes the content.
            if (code == 431) {
                //任务被删除了,展示提示框
                showTaskDeleted();
            } else {
                showRetryDialog();
            }
        }
        HLog.d(TAG, "获取签到任务失败! code: " + code + " msg: " + msg);
    }

    @Override
    public void getSignTaskSuccess(SignStateInfo info, boolean showDialog) {
        CommonDialogHelper.getInstance().hideProgress();
        signStateResBean = info;
        setMusicOpen(info.getIsMusicOpen() == 1);
        if (mView != null) {
            mView.setContent();

            if (showDialog) {
                // For a formal one-to-one class the task is forced to unfinished and no end timer
                // is started.
                boolean isFormalToOne = StudentClassRoomConfig.getInstance().isFormalToOne();
                if (isFormalToOne) {
                    signStateResBean.setIsFinish(0);
                }
                if (!isFinish()) {
                    PrePareToolManager.prepareSynStatus(parentTaskId, true);
                    //判断是否需要显示playmusic
                    startPlayOrPauseMusic(musicIsOpen());

                    ContextMessage.sendMsg("class_room_has_begun", "");//上课了
                    if(!isEndClass()&& !isFormalToOne) {
                        // Remaining time arrives in milliseconds and is passed in seconds; for
                        // example 90500 becomes 90.
                        startFinishSignTimer(info.getRemainTime() / 1000);
                    }
                    // Only the automatic-start and socket-start entry types broadcast a refresh of
                    // the sign status to other pages.
                    if (enterSignType == SynEnterManager.EnterSignType.SYSTEM_START_SIGN || enterSignType == SynEnterManager.EnterSignType.SOCKET_SIGN) {
                        //自动上课或者老师开始签到，需要恢复其它页面的签到状态
                        ContextMessage.sendMsg("stu_refresh_sign_status", true);
                    }
                    // Runs on each start-up load, so the receiver is registered again on each
                    // retry that loads from scratch.
                    addDeviceVolumeListener();
                }
            }
        }
    }


    public void startPlayOrPauseMusic(boolean isPlayMusic) {
        // The flag is stored before the manager null check, so a request made before init is
        // remembered, and a later request for the same state is skipped.
        if (this.isPlayMusic == isPlayMusic) {
            return;
        }
        this.isPlayMusic = isPlayMusic;
        if (mPlayMusicManager == null) {
            return;
        }
        if (isPlayMusic) {
            // Playing restarts the track at position 0 rather than resuming where it paused.
            mPlayMusicManager.restartMusic(0);
        } else {
            mPlayMusicManager.pauseMusic();
        }
    }

    //音量修改监听
    public void addDeviceVolumeListener() {
        mVolumeChangeManager.registerReceiver();
        mVolumeChangeManager.setVolumeChangeListener(new VolumeChangeManager.VolumeChangeListener() {
            @Override
            public void onCallVolumeChanged(int callVolumeCurrent) {
            }

            @Override
            public void onVolumeChanged(int volumeCurrent) {
            }

            @Override
            public void headSetChanged(int code) {
                if (code == 1) {
                    //接入状态
                    CommonDialogHelper.getInstance()
                            .setTitle("")
                            .setMsgContent("监测到您耳机为插入状态")
                            .setFirstButtonText("确定")
                            .setCallBackListener(null)
                            .showSingleDialog();
                    HLog.d(TAG, "耳机状态插入");
                    if (isAdjustHearVolume == false) {
                        setVolume(60);
                        isAdjustHearVolume = true;
                    }
                } else {
                    HLog.d(TAG, "耳机状态拔出");
                    if (isAdjustVolume == false) {
                        setVolume(80);
                        isAdjustVolume = true;
                    }
                }
            }
        });
    }

    //设置通话音量
    public void setCallVolume() {
        // Ratio example: with max 15 and current 10, the ratio is 10*100/15 = 66 by integer
        // division, which is below 70, so the volume is set to (int)(15*0.8) = 12.
        int max = mVolumeChangeManager.getCallMaxVolume();
        int cur = mVolumeChangeManager.getCallCurrentVolume();
        int mNewVolRatio = cur * 100 / max;
        if (mNewVolRatio < 70) {
            int value = (int) (max * 0.8f);
            mVolumeChangeManager.setCallVolume(value);
        }
    }

    //设置音量
    public void setVolume(int userInputNum) {
        // Raises the media volume only, never lowers it. Example: max 15, current 7 gives a ratio
        // of 46; with a target of 60, the value is (int)(15*0.6) = 9, and the toast shows before
        // the change.
        int max = mVolumeChangeManager.getMaxVolume();
        int cur = mVolumeChangeManager.getCurrentVolume(false);
        int mNewVolRatio = cur * 100 / max;

        if (mNewVolRatio < userInputNum) {
            //当前媒体音量低于目标比例，则自动调整到目标比例
            ToastUtils.showShort("设置当前媒体音量为" + userInputNum + "%");
            int value = (int) (max * ((float) userInputNum / 100));
            mVolumeChangeManager.setVolumeValue(value);
        }
    }

    private void startFinishSignTimer(long remainTime) {
        // remainTime is in seconds. Zero or less shows the end dialog at once, and otherwise the
        // dialog appears when the countdown reaches zero.
        if(remainTime>0) {
            signTimerTask = new RemainTimerTask(remainTime, time -> {
                if (time <= 0) {
                    //倒计时结束时提示
                    showSignEndView();
                }
            });
        }else {
            showSignEndView();
        }
    }

    private void showSignEndView() {
        if (mView != null) {
            // The dialog is kept in a field so detach can dismiss it. Its tag matches the one
            // detach removes from DialogFragmentManager. It is attached to whatever activity is
            // current, not necessarily the view.
            stuSignTimeEndDialog = new StuSignTimeEndDialog();
            stuSignTimeEndDialog.setCancelable(false);
            stuSignTimeEndDialog.show(AppManager.getAppManager().currentActivity().getSupportFragmentManager(), "StuSignTimeEndDialog");
        }
    }


    /**
     * 展示任务被删除了
     */
    private void showTaskDeleted() {
        // A single-button dialog whose only action closes the page, so the student cannot stay on
        // a deleted task.
        CommonDialogHelper.getInstance()
                .setMsgContent(Utils.getString(R.string.task_has_delete))
                .setFirstButtonText(Utils.getString(R.string.exit_buttom_sure))
                .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                        if (mView != null) {
                            mView.finishPage(false);
                        }
                    }

                    @Override
                    public void secButtonClick() {
                    }
                })
                .showSingleDialog(false);
    }


    /**
     * 显示重试框
     */
    private void showRetryDialog() {
        // Back, outside touches and cancelling are all disabled, so the student must choose either
        // retry or leave the page.
        SafeConfirmDialog retryDialog = new SafeConfirmDialog((BaseActivity) ContextMessage.getTopActivity());

        retryDialog.setText("数据加载失败，请点击重试！");
        retryDialog.setTextColor(Utils.getColor(R.color.color_333333));
        retryDialog.setTextSize(22);
        retryDialog.setCancel("取消");
        retryDialog.setConfirm("重试");
        retryDialog.setCancelable(false);
        retryDialog.setBackAble(false);
        retryDialog.setCanceledOnTouchOutside(false);
        retryDialog.setDialogListener(new IDialogListener() {

            @Override
            public void onConfirm(String... args) {
                super.onConfirm(args);
                getSignTask(signStateResBean == null);
            }

            @Override
            public void onCancel() {
                super.onCancel();
                if (mView != null) {
                    mView.finishPage(false);
                }
            }
        });
        retryDialog.toShow();
    }


    @Override
    public void doSign() {
        // A tap made while a request is pending is dropped rather than queued.
        if (isSign) {
            return;
        }
        isSign = true;
        CommonDialogHelper.getInstance().showProgress(false);
        String classroomId = StudentClassRoomConfig.getInstance().getClassRoomId();
        String curDeskTopId = StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId();
        int studengId = StudentClassRoomConfig.getInstance().getStudentId();
        String stuName = StudentClassRoomConfig.getInstance().getNickName();
        String className = StudentClassRoomConfig.getInstance().getStuClassName();
        String userType = "student";
        // The ten-argument request carries the student's name, class name and "student" user type,
        // along with fixed 0 and empty-string values.
        BaseTaskDetailReqBean bean = new BaseTaskDetailReqBean(mTaskId, studengId, classroomId, curDeskTopId, 0, "", "", stuName, userType, className);
        mStuSignModel.doSign(bean);
    }

    /**
     * 签到请求成功
     */
    @Override
    public void doSignSuccess(int signedStudentNum, String content, boolean isSignOutSuccess) {
        // Order: local state, the shared config flags, the local task record and the teacher
        // notice are updated first, because the one-to-one branch below returns early.
        this.isSignOutSuccess = isSignOutSuccess;
        signStateResBean.setIsSign(SignState.SIGNED_STATE.getCode());
        isSign = false;
        StudentClassRoomConfig.getInstance().setSignOutTempStatus(false);
        StudentClassRoomConfig.getInstance().setSignOutSuccess(isSignOutSuccess);

        CommonDialogHelper.getInstance().hideProgress();
        updateCompletedUserIdList();
        sendSubmitSuccessToTea();

        if (StudentClassRoomConfig.getInstance().isFormalToOne()) {
            // In a formal one-to-one class, the signed count and the view are not updated. It
            // either moves on to the next plan or, at end of class, broadcasts and closes the page
            // itself.
            if (!isEndClass()) {
                ContextMessage.sendMsg("action_next_scheme", "");//下一个计划
            } else {
                //发送签退刷新页面
                ContextMessage.sendMsg("action_sign_out_success_timing_class", "");//下课了
                if (mView != null) {
                    //通知签退成功，然后自己关闭页面
                    mView.finishPage(false);
                }
            }
            return;
        }

        if (isEndClass()) {
            // At end of class, a class and task refresh is broadcast instead of the count toast.
            ContextMessage.sendMsg("action_refresh_class_and_task", true);
        } else {
            signSuccessToast(signedStudentNum);
        }

        // The count comes from the sign response, not from the socket updates the listener
        // applies.
        signStateResBean.setSignedStuCnt(signedStudentNum);
        if (mView != null) {
            mView.setSignNumView();
        }
        if (mView != null) {
            mView.onSignSuccess();
        }
    }

    /**
     * 展示自定义的toast
     */
    private void signSuccessToast(int signedStudentNum) {
        // Gravity is switched to bottom only for this toast, then set back to top-centre and the
        // custom view cleared, so later plain toasts are not affected. With 12 signed students the
        // format string is filled with 12.
        Context context = AppManager.getAppManager().currentActivity();
        //自定义布局
        View customToast = LayoutInflater.from(context).inflate(R.layout.layout_custom_sign_num, null);
        TextView tvNum = customToast.findViewById(R.id.tv_num);
        String curSignNum = String.format(Utils.getString(R.string.format_sign_num), signedStudentNum);
        tvNum.setText(curSignNum);
        ToastUtils.setGravity(ToastUtils.bottomGravity, ToastUtils.xOffset, ToastUtils.yOffset);
        ToastUtils.showCustomShort(customToast);
        ToastUtils.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, ToastUtils.xOffset, ToastUtils.yOffset);
        ToastUtils.setView(null);
    }

    public void updateCompletedUserIdList() {
        // Adds this student to the comma-separated list on the parent task's local record.
        // Wrapping both sides in commas prevents partial matches: with "12,34" and id 3, ",12,34,"
        // does not contain ",3,", so the result is "12,34,3"; with id 34 the list stays unchanged.
        // An empty list becomes just the id. The record is written back even when unchanged, and
        // nothing happens if there is no local record.
        TaskDetail detail = TaskDetailDaoHelper.getInstance().queryTaskDetailById(parentTaskId);
        if (detail != null) {
            String completedUserIdList = detail.getCompletedUserIdList();
            String curStudentId = String.valueOf(StudentClassRoomConfig.getInstance().getStudentId());
            if (TextUtils.isEmpty(completedUserIdList)) {
                completedUserIdList = "" + curStudentId;
            } else if (!("," + completedUserIdList + ",").contains("," + curStudentId + ",")) {
                completedUserIdList = completedUserIdList + "," + curStudentId;
            }
            detail.setCompletedUserIdList(completedUserIdList);
            TaskDetailDaoHelper.getInstance().updateTaskDetail(detail);
        }
    }

    /**
     * 发送提交成功的socket消息给老师端
     */
    public void sendSubmitSuccessToTea() {
        // Sends the parent task id and student id to the current teacher as a socket message of
        // type 115.
        int teacherId = StudentClassRoomConfig.getInstance().getTeacherId();

        NewUploadStuBean bean = new NewUploadStuBean(parentTaskId, StudentClassRoomConfig.getInstance().getStudentId());
        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(SocketMessage
                .getInstance().setDataBean(bean).setMessageType(115).setMessageCreateByWwz(), teacherId);
    }

    @Override
    public void doSignFailed(int code, String msg) {
        // The in-progress flag is reset first so the student can try again. Codes other than those
        // handled below are only logged.
        isSign = false;
        CommonDialogHelper.getInstance().hideProgress();
        if (code == 431) {
            if (mView != null) {
                showTaskDeleted();
            }
        } else if (code == 456 || code == 1543) {
            if (mView != null) {
                showSignFinish();
            }
        }
        HLog.d(TAG, "签到失败! code: " + code + " msg: " + msg);
    }

    /**
     * 展示签到结束
     */
    private void showSignFinish() {
        // The texts carry inline font markup. Closing the dialog always finishes the page.
        SingleBtnDialogHelper.getInstance()
                .setContentSize(24)
                .setMsgContent("<font color='#3A3A3A'>签到已结束</font>")
                .setSecButtonText("<font color='#666666'>我知道了</font>")
                .setCallBackListener(() -> {
                    mView.finishPage(false);
                })
                .show(false);
    }

    /**
     * 发送登陆通知给老师
     */
    private void sendOnlineMsgToTea() {
        // In auto classes and formal one-to-one classes the presence notice is sent through a
        // broadcast; otherwise a type 407 socket message carrying the student id goes straight to
        // the teacher. The listener resends it when asked for this task.
        if (StudentClassRoomConfig.getInstance().isAutoClass() || StudentClassRoomConfig.getInstance().isFormalToOne()) {
            ContextMessage.sendMsg("action_socket_student_syn_feedback_to_teacher", null);
        } else {
            int studengId = StudentClassRoomConfig.getInstance().getStudentId();
            SocketMessage msg = new SocketMessage();
            msg.setDataBean(studengId);
            msg.setMessageType(407);//通话质量发送给老师
            msg.setMessageCreateOnline();
            HLog.d("StuSignPresenter", "通话质量发送给老师：" + msg);
            StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(msg, StudentClassRoomConfig.getInstance().getTeacherId());
        }
    }


    //处理socket返回的信息
    private final ContextMessage.IMessageListener messageListener = (action, data) -> {
        if (TextUtils.equals(action, "code_tea_finish_sign_task")) {
            //老师结束签到
            String finishTaskId = (String) data;
            HLog.d(TAG, "教师结束签到，退出" + " finishTaskId: " + finishTaskId + " mTaskId: " + parentTaskId);
            // Finish messages for other tasks are ignored, so a stale message cannot close this
            // screen.
            if (!TextUtils.isEmpty(parentTaskId) && parentTaskId.equals(finishTaskId)) {
                ToastUtils.showShort(isEndClass() ? "结束签退！" : "结束签到！");
                if (mView != null) {
                    mView.finishPage(true);
                }
            }
        } else if (TextUtil.equals(action, "teacher_outline_action") || TextUtil.equals(action, "update_student_noconnection_status")) {
            //教师掉线
            boolean isFormalToOne = StudentClassRoomConfig.getInstance().isFormalToOne();
            // Equivalent to isTeaActive || (action is the no-connection update && not formal
            // one-to-one). A teacher-started page handles both disconnect actions; otherwise only
            // the student no-connection update closes it, and only outside one-to-one classes.
            if (!(!isTeaActive && (TextUtils.equals(action, "teacher_outline_action") || isFormalToOne))) {
                if (!isFinish()) {
                    WsToastHelper.getInstance().showToastStuUnConnect(action);
                    HLog.d(TAG, "教师掉线、学生自己掉线，退出" + action);
                    ToastUtils.showShort(isEndClass() ? "结束签退！" : "结束签到！");
                    if (mView != null) {
                        mView.finishPage(false);
                    }
                }
            }
        } else if (TextUtil.equals(action, "code_stu_report_sign_result_to_tea")) {
            //学生签到消息
            StudentSignInfo studentSignInfo = GsonUtil.fromJson(StudentSignInfo.class, (String) data);
            LLog.d(TAG, "通道接受签到学生信息: " + data);
            if (!isFinish() && studentSignInfo != null) {
                //可能为null
                if (signStateResBean != null) {
                    signStateResBean.setSignedStuCnt(studentSignInfo.getSignedStuCnt());
                    if (mView != null) {
                        mView.setSignNumView();
                    }
                }
            }
        } else if (TextUtil.equals(action, "code_syn_start_sign")) {//老师点击同步状态
            SynchronousSignBean signBean = (SynchronousSignBean) data;
            String newTaskId = signBean.getTaskId();
            HLog.d(TAG, "已有mTaskId:" + parentTaskId + " 新taskId: " + newTaskId);
            // The same task means the teacher is now treated as active and the music follows the
            // bean's play flag. A different task restarts the page and broadcasts the bean so a
            // new sign screen can open, but only while a view is attached.
            if (!TextUtils.isEmpty(newTaskId) && newTaskId.equals(parentTaskId)) {
                isTeaActive = true;
                updateMusicAndMsg(signBean);
            } else {
                if (mView != null) {
                    mView.restartPage();
                    ContextMessage.sendMsg("action_restart_sign_stu_activity", signBean);//重新开一个签到
                }
            }
        } else if (TextUtil.equals(action, "action_code_set_play_music_start")) {//同步状态
            String newTaskId = (String) data;
            // Play and pause messages apply only to this parent task. They update musicOpen, the
            // player and the view animation together so the three stay in step.
            if (!TextUtils.isEmpty(newTaskId) && newTaskId.equals(parentTaskId)) {
                setMusicOpen(true);
                startPlayOrPauseMusic(true);
                if (mView != null) {
                    mView.startMusicAnim();
                }
            }
        } else if (TextUtil.equals(action, "action_code_set_play_music_pause")) {
            String newTaskId = (String) data;
            if (!TextUtils.isEmpty(newTaskId) && newTaskId.equals(parentTaskId)) {
                setMusicOpen(false);
                startPlayOrPauseMusic(false);
                if (mView != null) {
                    mView.pauseMusicAnim();
                }
            }
        } else if (TextUtil.equals(action, "teacher_online_action")) {
            // Only a page the teacher started restarts itself when the teacher comes back online.
            if (isTeaActive) {
                HLog.d(TAG, "StuUnFinishSignActivity 签到页面收到老师上线通知");
                if (mView != null) {
                    mView.restartPage();//开启一个新的页面
                }
            }
        } else if (TextUtil.equals(action, "force_end_sign")) {
            // Payloads that are not a TipSignBean are ignored. A match closes the page in the same
            // way as the teacher finishing the task.
            if (data instanceof TipSignBean) {
                TipSignBean tipSignBean = (TipSignBean) data;
                String finishTaskId = tipSignBean.getTaskId();
                HLog.d(TAG, "当前在签到页面:" + "forceEndTaskId=" + finishTaskId + " taskId=" + mTaskId);
                if (TextUtils.equals(parentTaskId, finishTaskId)) {
                    HLog.d(TAG, "当前签到任务被服务端强制结束");
                    ToastUtils.showShort(isEndClass() ? "结束签退！" : "结束签到！");
                    if (mView != null) {
                        mView.finishPage(true);
                    }
                }
            }
        } else if (TextUtil.equals(action, "action_service_force_end_class")) {
            // A forced end of class closes the page only in formal one-to-one classes.
            if (StudentClassRoomConfig.getInstance().isFormalToOne() && mView != null) {
                mView.finishPage(true);
            }
        } else if (TextUtil.equals(action, "code_send_enter_sign_to_stu")) {
            String reUpEnterSignTaskId = (String) data;
            HLog.d(TAG, "当前在签到页面:" + "reUpEnterSignTaskId=" + reUpEnterSignTaskId + " taskId=" + parentTaskId);
            // When asked to announce again for this task, the same presence notice as at init is
            // resent.
            if (TextUtils.equals(reUpEnterSignTaskId, parentTaskId)) {
                sendOnlineMsgToTea();
            }
        }
    };

    private void updateMusicAndMsg(SynchronousSignBean bean) {
        // Shares the start/pause path with the music messages, so a duplicate play state is
        // ignored.
        boolean isOpen = bean.isPlay();
        setMusicOpen(isOpen);
        startPlayOrPauseMusic(isOpen);
    }

    @Override
    public void notifyShowFeedBackPage() {
        Intent intent = new Intent();
        intent.putExtra("taskId", parentTaskId);
        intent.putExtra("taskName", "结束签到");
        ContextMessage.sendMsg("student_check_feed_back", intent);
    }

    @Override
    public void detach() {
        try {
            if (stuSignTimeEndDialog != null) {
                DialogFragmentManager.getInstance().removeFragmentDialog2("StuSignTimeEndDialog");
                stuSignTimeEndDialog.dismissAllowingStateLoss();
            }
            stuSignTimeEndDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null != signTimerTask) {
            signTimerTask.clearAll();
        }
        if (null != mVolumeChangeManager) {
            mVolumeChangeManager.unRegisterReceiver();
            mVolumeChangeManager.setVolumeChangeListener(null);
        }
        mVolumeChangeManager = null;
        if (mPlayMusicManager != null) {
            mPlayMusicManager.destroyVoice();
        }

        ContextMessage.removeMessageListener(messageListener);
        super.detach();
    }
}
