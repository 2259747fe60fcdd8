/*
 * Runs the teacher side of a roll-call (sign-in) task: init reads the task id, then posts the sign
 * state through the model. A successful post triggers the first detail load, which starts the
 * countdown, the volume listener, background music, the student broadcasts and a 6-second refresh
 * loop; every detail result, first or refreshed, is rebuilt into signed, unsigned and offline
 * lists for the view. Finishing goes through finishSign or finishSignWithExit to the model, which
 * answers through finishSuccess or finishFailed. A ContextMessage listener reacts to app-wide
 * events only while the task is loaded and unfinished, and detach undoes what init and the first
 * load set up.
 */
package com.xh.sign.tea.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.business_module.bean.BaseTaskDetailReqBean;
import com.xh.business_module.bean.ClassRoomTaskSyncRecovery;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.desktophelper.DeskTopTaskHelper;
import com.xh.business_module.desktophelper.KeepSyncManager;
import com.xh.business_module.division_class.PrePareToolAction;
import com.xh.business_module.division_class.PrePareToolManager;
import com.xh.business_module.helper.FloatingWindowHelper;
import com.xh.business_module.helper.PersonStatisticsHelper;
import com.xh.business_module.livechat.util.PlayMusicManager;
import com.xh.business_module.livechat.util.VolumeChangeManager;
import com.xh.business_module.sign.CurrentSignHelper;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.SynchronousSignBean;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.ScreenConfig;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.responsebean.ClassDetailResponseDataBean;
import com.xh.sign.common.bean.SimpleClassDetailDataBean;
import com.xh.sign.tea.bean.SignStuListResBean;
import com.xh.sign.tea.bean.SignTaskState;
import com.xh.sign.tea.bean.SignTitleItemBean;
import com.xh.sign.tea.bean.StudentSignInfo;
import com.xh.sign.tea.helper.RemainTimerTask;
import com.xh.sign.tea.model.ITeaSignModel;
import com.xh.sign.tea.model.impl.TeaSignModel;
import com.xh.sign.tea.presenter.ITeaSignPresenterNew;
import com.xh.sign.tea.ui.ITeaSignView;
import com.xh.sign_module_new.R;
import com.xh.signtip.bean.TipSignBean;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.XHSPUtil;

import frame.toast.UnifiedToast;
import frame.utils.AppUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 老师端签到操作Presenter类
 */
public class TeaSignPresenterNew extends XhBasePresenter<ITeaSignView> implements ITeaSignPresenterNew {
    private final String TAG = "TeaSignPresenterNew";
    /**
     * Filled from the first successful detail load and read by getSocketMessage and
     * notifySignStatus; the message listener returns early while signTaskDetail is null, so its
     * recovery path never builds a message before this is set.
     */
    private SimpleClassDetailDataBean simpleClassroomTeaDetail;
    private VolumeChangeManager mVolumeChangeManager;
    private PlayMusicManager mPlayMusicManager;

    /**
     * Set only by a non-refresh load; refresh results update the lists but never replace this, so
     * isFinish and isEndClass keep reflecting the first response.
     */
    private SignStuListResBean signTaskDetail;

    /**
     * Written by changeUiStateTimer: true once the countdown hits zero or when it starts with no
     * time left; the listener uses it to refuse recovery requests and to choose the dialog state.
     */
    private boolean signTimerFinish;
    /**
     * Created only when the initial remaining time is above zero, so it can still be null when
     * detach runs.
     */
    private RemainTimerTask signTimerTask;

    /**
     * Becomes true after a finish with isFinishAssc succeeds and is copied into the signFinish
     * flag of every SynchronousSignBean built afterwards.
     */
    private boolean isSendFinishMsg;
    private boolean isExitApp;
    /**
     * Kept so detach can cancel the delayed task-detail broadcast if the page closes within its 2
     * s delay.
     */
    private Runnable sendTaskRunnable;
    private String mTaskId;
    /**
     * Starts empty and is replaced only when the intent carries a non-empty child_task_id JSON
     * string; it is attached to every start or recovery message.
     */
    private Map<String, String> childTaskMap = new HashMap<>();
    /**
     * Set when the prepare_existence_syn event has already run clear(), so detach does not run it
     * a second time.
     */
    private boolean isClearLive;

    /**
     * Created lazily by startRefreshTask and emptied in detach.
     */
    private RefreshHandler mRefreshHandler;
    /**
     * 是否开启背景音乐
     */
    private boolean musicOpen = false;

    /**
     * Refresh requests are posted as START_REFRESH messages whose obj carries the request bean;
     * each one asks the model for the detail with isReflash true, so the result only rebuilds the
     * lists.
     */
    private static class RefreshHandler extends Handler {
        static final int REFRESH_SPACE_TIME = 6000;
        static final int START_REFRESH = 1;
        /**
         * Weak reference, so a pending message does not keep the model alive; messages arriving
         * after it is collected are dropped at the null check.
         */
        private final WeakReference<ITeaSignModel> mWeakReference;

        RefreshHandler(ITeaSignModel iTeaSignModel) {
            mWeakReference = new WeakReference<>(iTeaSignModel);
        }

        @Override
        public void handleMessage(Message msg) {
            ITeaSignModel iTeaSignModel = mWeakReference.get();
            if (iTeaSignModel == null) {
                return;
            }
            if (msg.what == START_REFRESH) {
                iTeaSignModel.getSignTaskDetail(true, (BaseTaskDetailReqBean) msg.obj);
            }
        }
    }

    /**
     * Replaces the model built at field initialisation; a RefreshHandler already created keeps the
     * model it was built with.
     */
    public void setITeaSignModel(ITeaSignModel mITeaSignModel) {
        this.mITeaSignModel = mITeaSignModel;
    }

    /**
     * @return 是否签到任务结束了（某些关闭行为的功能会使用到）
     */
    public boolean isFinish() {
        // A null detail counts as finished, so everything gated on !isFinish() stays off until the
        // first load succeeds.
        if (signTaskDetail == null || signTaskDetail.getIsFinish() == SignTaskState.FINISH.getCode()) {
            return true;
        }
        return false;
    }

    /**
     * @return 是否为下课点到（无任务详情时视为是）
     */
    public boolean isEndClass() {
        if (signTaskDetail == null) {
            return true;
        }
        // signType 3 is the end-of-class roll call; any other value is handled as start of class,
        // which maps to music track 1 and signType 1 in outgoing messages.
        return signTaskDetail.getSignType() == 3;
    }

    public boolean musicIsOpen() {
        return musicOpen;
    }

    public void setMusicOpen(boolean musicOpen) {
        this.musicOpen = musicOpen;
    }

    @Override
    public void init(Intent intent) {
        mTaskId = intent.getStringExtra("taskId");
        String childTaskId = intent.getStringExtra("child_task_id");
        //设置老师同步数据类型
        KeepSyncManager.setSynTaskInfo(16, mTaskId);
        if (!TextUtils.isEmpty(childTaskId)) {
            // The JSON object is read into a raw HashMap; with an absent or empty extra the
            // default empty map stays in place.
            childTaskMap = GsonUtil.fromJson(HashMap.class, childTaskId);
        }
        HLog.d(TAG, "开启签到 init mTaskId" + mTaskId);
        HLog.d(TAG, "开启签到 init childTaskMap:" + childTaskId);

        HLog.d(TAG, "开启签到 init postSignState");

        // Only starts the request; the flow continues in postStateSuccess or postStateFailed. Both
        // managers below cast mView to Context, so the view must be a Context.
        postSignState();
        mPlayMusicManager = new PlayMusicManager((Context) mView);
        mVolumeChangeManager = new VolumeChangeManager((Context) mView, false);
        //通知学生老师已进入点到
        sendStuEndSign();

        // Registered here and removed in detach; until the first detail arrives the listener
        // ignores every event because isFinish() is true.
        ContextMessage.addMessageListener(iMessageListener);
    }

    /**
     * 通知学生老师已进入点到页面
     */
    public void sendStuEndSign() {
        // Message type 412 carries only the task id and is broadcast to every student.
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataBean(mTaskId);
        socketMessage.setMessageType(412);
        socketMessage.setMessageCreateOnline();
        HLog.d(TAG, "老师进入点到通知已进入学生发送进入消息: " + socketMessage);
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

    public void postSignState() {
        // This progress dialog stays up through postStateSuccess and is hidden by postStateFailed,
        // getSignTaskFailed or the first getSignTaskSuccess.
        CommonDialogHelper.getInstance().showProgress(false);
        mITeaSignModel.postSignState(ClassRoomConfig.getInstance().getUserId(), ClassRoomConfig.getInstance().getClassRoomId(), mTaskId);
    }

    @Override
    public void postStateSuccess() {
        // Chains into the first, non-refresh detail load.
        getSignTaskDetail(false);
    }

    @Override
    public void postStateFailed(int code, String msg) {
        CommonDialogHelper.getInstance().hideProgress();
        if (mView != null) {
            mView.setTitleViewStatus(false);
            ToastUtils.showShort("获取签到失败!");
        }
    }

    /**
     * 获取签到任务学生的数据
     *
     * @param isReflash 是否是每6s刷新的数据
     */
    public void getSignTaskDetail(boolean isReflash) {
        String deskId;
        // The same four request fields (task id, teacher id from the teacher_userId preference,
        // desktop at the current pager position, classroom id) are also built in finishSign,
        // finishSignWithExit and createMessage.
        deskId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
        int userId = XHSPUtil.getInt("teacher_userId");
        String classId = ClassRoomConfig.getInstance().getClassRoomId();
        BaseTaskDetailReqBean baseTaskDetailReqBean = new BaseTaskDetailReqBean(mTaskId, userId, deskId, classId);
        mITeaSignModel.getSignTaskDetail(isReflash, baseTaskDetailReqBean);
    }

    @Override
    public void getSignTaskFailed(int code, String msg, String data) {
        CommonDialogHelper.getInstance().hideProgress();
        if (mView != null) {
            HLog.d(TAG, "获取签到学生失败: code： " + code + " msg: " + msg);
            mView.setTitleViewStatus(false);
            ToastUtils.showShort("获取签到学生失败: code： " + code + " msg: " + msg);
        }
    }

    @Override
    public void getSignTaskSuccess(boolean isReflash, SignStuListResBean stuListResBean) {
        // Results arriving after detach are dropped.
        if (mView == null) {
            return;
        }
        if (stuListResBean == null) {
            HLog.d(TAG, "getSignTaskSuccess() stuListResBean为空!");
            return;
        }
        // Only the first load stores the detail and starts timers, music, broadcasts and the
        // refresh loop; refresh results skip straight to rebuilding the lists.
        if (!isReflash) {
            CommonDialogHelper.getInstance().hideProgress();
            signTaskDetail = stuListResBean;
            //设置音乐状态
            setMusicOpen(stuListResBean.getIsMusicOpen() == 1);
            //showPage
            mView.setTitleViewStatus(true);
            //获取老师的课堂信息对象进行设置标题和计时器状态
            simpleClassroomTeaDetail = stuListResBean.getSimpleClassroomTeaDetail();
            //如果是展示计时没有关闭才进行
            if (!isFinish()) {
                // The remaining time is divided by 1000 with integer division, e.g. 90500 becomes
                // 90 seconds for the countdown.
                startFinishSignTimer(stuListResBean.getRemainTime() / 1000);
                // Music and both broadcasts below read musicOpen and signTaskDetail, which is why
                // both are stored above first.
                notifySignStatus();
                //保持数据同步
                StartServiceHelper.getInstance().startKeepSyncIntentService();
                addDeviceVolumeListener();
                playMusicAndSendMsg();
                showLateDialog();
            }
            // Started even for an already finished task, so the lists keep refreshing every 6 s.
            startRefreshTask();
        }
        // Runs for first and refresh results alike.
        initResultList(stuListResBean);
    }

    //整理已签到、未签到、离线学生列表并加入统计标题项
    private void initResultList(SignStuListResBean stuListResBean) {
        // Both lists are mutated in place below (entries moved out, enter flags set) and then
        // handed to the view.
        ArrayList<StudentSignInfo> signedMembers = stuListResBean.getSignedMembers();
        ArrayList<StudentSignInfo> unSignMembers = stuListResBean.getUnSignMembers();
        final ArrayList<StudentSignInfo> outList = new ArrayList<>();
        final HashMap<Integer, Integer> position2Type = new HashMap<>();
        // When both lists are empty the view is not updated and keeps its previous content.
        if (Utils.isListEmpty(signedMembers) && Utils.isListEmpty(unSignMembers)) {
            HLog.d(TAG, "学生信息为空!");
            ToastUtils.showShort("学生信息为空!");
            return;
        }
        // 未签到学生，若是在线用户，按照未签到集合展示
        //若不在线，按照离线集合展示
        new AbstractRxAsyncTask<ArrayList<MultiItemEntity>>() {
            @Override
            protected ArrayList<MultiItemEntity> call() {
                ArrayList<MultiItemEntity> dataList = new ArrayList<>();
                // The loop walks this copy because unSignMembers is modified inside it; removing
                // from the list being iterated with for-each would throw
                // ConcurrentModificationException.
                List<StudentSignInfo> tempUnSignList = new ArrayList<>(unSignMembers);
                //签到已结束：未进入的学生转移到离线集合
                if (TeaSignPresenterNew.this.isFinish()) {
                    for (StudentSignInfo tempItem : tempUnSignList) {
                        if (!tempItem.isEnter()) {
                            unSignMembers.remove(tempItem);
                            outList.add(tempItem);
                        }
                    }
                } else {
                    //获取当前 Box 在线的用户集合，离线需要转移到离线集合
                    CopyOnWriteArrayList<Integer> onlineList = PersonStatisticsHelper.getInstance().getAllBoxOnlineUser();
                    for (StudentSignInfo tempItem : tempUnSignList) {
                        if (!onlineList.contains(tempItem.getUserId())) {
                            unSignMembers.remove(tempItem);
                            tempItem.setEnter(false);
                            outList.add(tempItem);
                        } else {
                            tempItem.setEnter(true);
                        }
                    }
                }
                //已签到学生均视为已进入
                for (StudentSignInfo studentSignInfo : signedMembers) {
                    studentSignInfo.setEnter(true);
                }
                // Example: unsigned A online, unsigned B offline, signed C gives unsigned 1,
                // signed 1, offline 1, total 3.
                SignTitleItemBean signTitleItemBean = new SignTitleItemBean();
                signTitleItemBean.setUnSignNum(unSignMembers.size());
                signTitleItemBean.setSignNum(signedMembers.size());
                signTitleItemBean.setOutLineNum(outList.size());
                signTitleItemBean.setTotalNum(unSignMembers.size() + signedMembers.size() + outList.size());
                signTitleItemBean.setType(2);
                // dataList holds only this header; the student rows reach the view through the
                // separate lists passed to setContent.
                dataList.add(0, signTitleItemBean);
                return dataList;
            }

            @Override
            protected void onResult(ArrayList<MultiItemEntity> results) {
                if (mView != null) {
                    mView.setContent(results, signedMembers, unSignMembers, outList, position2Type);
                }
            }
        }.execute();
    }

    private void showLateDialog() {
        // Shown only for teacher status 3. Minutes are floor(lateTime / 60) + 1, e.g. 150 gives 3
        // and 119 gives 2.
        if (signTaskDetail.getTeaStatus() == 3) {
            long time = signTaskDetail.getLateTime() / 60 + 1L;
            CommonDialogHelper.getInstance()
                    .setMsgContent(Utils.getString(R.string.be_late_time, time))
                    .setFirstButtonText("确定")
                    .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                        @Override
                        public void firstButtonClick() {

                        }

                        @Override
                        public void secButtonClick() {

                        }
                    })
                    .showSingleDialog(true);
        }
    }

    private void startFinishSignTimer(long totalTime) {
        HLog.d(TAG, "签到结束倒计时：totalTime=" + totalTime);
        // With no time left, no timer is created; the UI shows time-up and urgent at 00:00
        // straight away and signTimerFinish becomes true.
        if (totalTime > 0) {
            signTimerTask = new RemainTimerTask(totalTime, remainTime -> {
                //剩余时间切换view，实现计时效果
                if (remainTime < 0) {
                    return;
                }
                if (remainTime <= 0) {
                    changeUiStateTimer(true, false, remainTime);
                } else if (remainTime <= 60) {
                    changeUiStateTimer(false, true, remainTime);
                } else {
                    changeUiStateTimer(false, false, remainTime);
                }

            });
        } else {
            changeUiStateTimer(true, true, 0);

        }
    }

    /**
     * 在主线程刷新剩余时间显示
     *
     * @param timeUp   倒计时是否完成
     * @param isUrgent 是否是紧张状态
     * @param time     还剩余的时间
     */
    private void changeUiStateTimer(boolean timeUp, boolean isUrgent, long time) {
        // The flag is written on the calling thread at once, while the view update is posted to
        // Utils.sHandler.
        this.signTimerFinish = timeUp;
        Utils.sHandler.post(() -> {
            if (mView != null) {
                mView.changeRemainTimeView(timeUp, isUrgent, getStrTime(time));
            }
        });
    }

    private String getStrTime(long sumSecond) {
        // Negative input is shown as zero. Example: 125 gives minute 2 and second 5, so 结束02:05;
        // minutes are not capped, so 6000 gives 结束100:00.
        sumSecond = sumSecond < 0 ? 0 : sumSecond;
        long minute = sumSecond / 60;
        long second = sumSecond % 60;
        StringBuilder sb = new StringBuilder();
        sb.append("结束").append(minute < 10 ? "0" + minute : minute).append(":").append(second < 10 ? "0" + second : second);
        return sb.toString();
    }

    /**
     * 通知直播中的倒计时
     */
    private void notifySignStatus() {
        // End-class tasks mark the active class as over and ask for the end-sign timer;
        // start-class tasks send the class detail so the start time refreshes and clear the flag.
        if (isEndClass()) {
            ClassRoomConfig.getInstance().setActiveClassOver(true);
            ContextMessage.sendMsg("tea_notify_request_end_sign_timer", "");
        } else {
            HLog.d(TAG, "上课签到通知刷新上课时间");
            ContextMessage.sendMsg("tea_notify_start_time_refresh", getClassDetailResponseDataBean(simpleClassroomTeaDetail));
            ClassRoomConfig.getInstance().setActiveClassOver(false);
        }
    }

    private void addDeviceVolumeListener() {
        // Registered only by the first load of an unfinished task and unregistered in detach.
        mVolumeChangeManager.registerReceiver();
        mVolumeChangeManager.setVolumeChangeListener(new VolumeChangeManager.VolumeChangeListener() {
            @Override
            public void headSetChanged(int state) {
                // A state of 1 means a headset was plugged in; other states show nothing.
                if (state == 1) {
                    ToastUtils.showShort("监测到您耳机为插入状态");
                }
            }

            @Override
            public void onCallVolumeChanged(int volume) {

            }

            @Override
            public void onVolumeChanged(int volume) {

            }
        });
    }

    private void playMusicAndSendMsg() {
        // Local playback first, then the start message, the delayed task detail, and finally the
        // prepare-sync status set to true, which clear() later sets back to false.
        playMusic();
        sendStartSignMsg();
        sendTaskDetailToStu();
        PrePareToolManager.prepareSynStatus(mTaskId, true);
    }

    private void playMusic() {
        if (!isFinish() && musicIsOpen()) {
            // Track 3 for the end-class roll call, 1 otherwise; nothing plays when the task is
            // finished or music is off.
            mPlayMusicManager.startPlayMusic(isEndClass() ? 3 : 1);
        }
    }

    /**
     * 发送开始签到SocketMessage消息
     */
    private void sendStartSignMsg() {
        // The message is built and sent on Utils.mostExecutor, so musicOpen is read when the task
        // runs, not when it is queued.
        Utils.mostExecutor.execute(() -> {
            SocketMessage socketMessage = getSocketMessage(musicIsOpen());
            HLog.d(TAG, "发送的消息：" + socketMessage);
            StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
        });
    }

    /**
     * Shared by the start broadcast and per-student recovery; it needs signTaskDetail and
     * simpleClassroomTeaDetail from the first load.
     */
    private SocketMessage getSocketMessage(boolean isOpenMusic) {
        String deskId;
        deskId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
        int teacherId = XHSPUtil.getInt("teacher_userId");
        String classroomId = ClassRoomConfig.getInstance().getClassRoomId();
        SocketMessage socketMessage = new SocketMessage();
        SynchronousSignBean bean = new SynchronousSignBean(mTaskId, deskId, classroomId, teacherId, isOpenMusic);
        bean.setClassMode(signTaskDetail.getClassMode());
        bean.setChildTaskId(childTaskMap);
        bean.setSilent(true);
        bean.setSignType(isEndClass() ? 3 : 1);
        bean.setAttendClass(simpleClassroomTeaDetail.getAttendClass());
        bean.setSetClassTime(simpleClassroomTeaDetail.isSetClassTime());
        bean.setOpenAdvanceSignOut(simpleClassroomTeaDetail.getOpenAdvanceSignOut());
        // Carries whether the finish message has already gone out, so a recovery message sent
        // after a successful finish tells the student the roll call is over.
        bean.setSignFinish(isSendFinishMsg);
        bean.setTeaStartSignTask(true);
        socketMessage.setDataBean(bean);
        // Type 400 is the start-sign message; the data bean holds the full task settings.
        socketMessage.setMessageType(400);
        socketMessage.setMessageCreateOnline();
        return socketMessage;
    }

    /**
     * 将数据SimpleClassroomTeaDetail转化为ClassDetailResponseDataBean对象
     *
     * @param data 单个课堂详情对象
     * @return 转换后的课堂详情对象
     */
    public ClassDetailResponseDataBean getClassDetailResponseDataBean(SimpleClassDetailDataBean data) {
        // Copies each field one to one; data must not be null, since every getter is called on it.
        ClassDetailResponseDataBean classDetailResponseDataBean = new ClassDetailResponseDataBean();
        classDetailResponseDataBean.setStartTime(data.getStartTime());
        classDetailResponseDataBean.setEndTime(data.getEndTime());
        classDetailResponseDataBean.setRealStartTime(data.getRealStartTime());
        classDetailResponseDataBean.setRealEndTime(data.getRealEndTime());
        classDetailResponseDataBean.setTimeStatus(data.getTimeStatus());
        classDetailResponseDataBean.setSetClassTime(data.isSetClassTime());
        classDetailResponseDataBean.setAttendClass(data.getAttendClass());
        classDetailResponseDataBean.setTotalLength(data.getTotalLength());
        classDetailResponseDataBean.setRemainTime(data.getRemainTime());
        classDetailResponseDataBean.setRecentClassroomLength(data.getRecentClassroomLength());
        classDetailResponseDataBean.setTimeLimit(data.getTimeLimit());
        classDetailResponseDataBean.setOpenAdvanceSignOut(data.getOpenAdvanceSignOut());
        classDetailResponseDataBean.setToBeContinued(data.isToBeContinued());
        return classDetailResponseDataBean;
    }

    /**
     * 开始签到之后发送数据给学生端
     */
    private void sendTaskDetailToStu() {
        // When it runs after 2 s, it loads the TaskDetail for mTaskId from the database, sets
        // finishSign to whether this is the end-class roll call, and broadcasts it as message type
        // 0.
        sendTaskRunnable = () -> {
            TaskDetail taskDetail = TaskDetailDaoHelper.getInstance().queryTaskDetailById(mTaskId);
            taskDetail.setFinishSign(isEndClass());
            SocketMessage socketMessage = SocketMessage.getInstance()
                    .setDataBean(taskDetail)
                    .setMessageType(0)
                    .setMessageCreateByCanvas();
            LLog.d(TAG, "发送数据给学生----》》" + GsonUtil.toJsonStr(socketMessage));
            StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
        };
        Utils.sHandler.postDelayed(sendTaskRunnable, 2000);
    }

    @Override
    public void setPlayMusicEnable() {
        // Asks the model for the opposite of the current flag; the flag itself changes only when
        // setMusicSuccess reports back.
        mITeaSignModel.setMusicPlayOrPaused(mTaskId, !musicIsOpen());
    }

    @Override
    public void setMusicSuccess(boolean isMusicOpen) {
        // Order: store the flag, refresh the music button, start or pause local playback, then
        // broadcast 409 when music turns on or 408 when it turns off.
        setMusicOpen(isMusicOpen);
        if (mView != null) {
            mView.setMusicStatus();
        }
        startPlayOrPauseMusic(isMusicOpen);
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataBean(mTaskId);
        socketMessage.setMessageType(isMusicOpen ? 409 : 408);
        socketMessage.setMessageCreateOnline();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

    /**
     * 开始/停止播放背景音乐
     *
     * @param isOpenMusic 是否开始播放背景音乐
     */
    private void startPlayOrPauseMusic(boolean isOpenMusic) {
        // After the task finishes, local playback is left as it is, though the flag and broadcast
        // in setMusicSuccess still change.
        if (isFinish()) {
            return;
        }
        if (isOpenMusic) {
            if (mPlayMusicManager != null) {
                mPlayMusicManager.restartMusic(isEndClass() ? 3 : 1);
            }
        } else {
            if (mPlayMusicManager != null) {
                mPlayMusicManager.pauseMusic();
            }
        }
    }

    @Override
    public void setMusicFailed(boolean isMusicOpen, int code, String msg) {
        if (mView != null) {
            // The flag is unchanged on failure, so refreshing the view puts the music button back
            // to its previous state.
            mView.setMusicStatus();
            ToastUtils.showShort("设置失败!" + "code : " + code + " msg: " + msg);
        }
    }

    @Override
    public void finishSign(boolean isSyn, boolean isFinishAssc) {
        // The progress dialog is hidden again by finishSuccess or finishFailed.
        CommonDialogHelper.getInstance().showProgress(false);
        String deskId;
        deskId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
        int teacherId = XHSPUtil.getInt("teacher_userId");
        String classId = ClassRoomConfig.getInstance().getClassRoomId();
        BaseTaskDetailReqBean baseTaskDetailReqBean = new BaseTaskDetailReqBean(mTaskId, teacherId, deskId, classId);
        mITeaSignModel.finishSignTask(baseTaskDetailReqBean, isSyn);
    }

    /**
     * 关闭签到任务并退出应用
     */
    @Override
    public void finishSignWithExit() {
        // Read by finishSuccess to decide whether to log out and exit; it is cleared on success,
        // failure and detach.
        isExitApp = true;
        CommonDialogHelper.getInstance().showProgress(false);
        String deskId;
        deskId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
        int teacherId = XHSPUtil.getInt("teacher_userId");
        String classId = ClassRoomConfig.getInstance().getClassRoomId();
        BaseTaskDetailReqBean baseTaskDetailReqBean = new BaseTaskDetailReqBean(mTaskId, teacherId, deskId, classId);
        mITeaSignModel.finishSignTask(baseTaskDetailReqBean, true);
    }

    @Override
    public void finishSuccess(SimpleClassDetailDataBean bean, boolean isFinishAssc) {
        CommonDialogHelper.getInstance().hideProgress();
        // Only a finish with isFinishAssc broadcasts the end message, records it for later
        // recovery messages and closes the page; the end-class case also sends the end time and
        // the feedback request.
        if (isFinishAssc) {
            isSendFinishMsg = true;
            sendFinishMsg();
        }
        if (mView != null) {
            if (isFinishAssc) {
                if (isEndClass()) {
                    HLog.d(TAG, "下课签到结束成功");
                    ContextMessage.sendMsg("tea_notify_end_time_refresh", getClassDetailResponseDataBean(bean));
                    //下课签到结束，显示反馈结果
                    Intent intent = new Intent();
                    intent.putExtra("taskId", mTaskId);
                    ContextMessage.sendMsg("teacher_check_feed_back", intent);
                }
                mView.finishPage();
            }
        }
        // isExitApp is set only by finishSignWithExit. It is cleared here, in finishFailed and in
        // detach(), so a later ordinary finish never exits the app. The exit runs 1 s after the toast.
        if (isExitApp && ScreenConfig.isShowWxQrCode()) {
            Utils.sHandler.post(() -> {
                HLog.d(TAG, "finishSuccess: 开始注销账号");
                UnifiedToast.showMsg("账号正在注销");
                Utils.sHandler.postDelayed(AppUtil::exitApp, 1000);
            });
        }
        isExitApp = false;
    }

    @Override
    public void finishFailed(int code, String msg, String data) {
        // Clearing the flag here means a failed exit attempt cannot turn a later ordinary finish
        // into an app exit.
        isExitApp = false;
        CommonDialogHelper.getInstance().hideProgress();
        HLog.d(TAG, "结束失败!" + "code : " + code + " msg: " + msg);
        ToastUtils.showShort("结束失败!" + "code : " + code + " msg: " + msg);
    }

    /**
     * 通知学生点到结束
     */
    private void sendFinishMsg() {
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataBean(mTaskId);
        // Type 402 tells every student the roll call has ended; the data is only the task id.
        socketMessage.setMessageType(402);
        socketMessage.setMessageCreateOnline();
        HLog.d(TAG, "结束点到，通道发送: " + socketMessage);
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

    /**
     * 指定学生进入恢复模式返回的socket消息
     */
    public void sendSignRecoverModeMsgToStu(String userIds, final boolean isOpenMusic) {
        // Unlike the start broadcast, this goes only to the students named in userIds, using the
        // music state passed by the caller.
        Utils.mostExecutor.execute(() -> {
            HLog.d(TAG, "isSendFinishMsg=" + isSendFinishMsg);
            SocketMessage socketMessage = getSocketMessage(isOpenMusic);
            HLog.d(TAG, "发送的消息给单个学生：" + socketMessage + "学生id ： " + userIds);
            StartServiceHelper.getInstance().sendSocketMsgTeacherToMoreStudent(socketMessage, userIds);
        });
    }

    private void clear() {
        // Only an unfinished task resets the prepare-sync status and hides the floating window.
        if (!isFinish()) {
            PrePareToolManager.prepareSynStatus(mTaskId, false);
            FloatingWindowHelper.getInstance().doFloatingWindow(false);
        }
    }

    @Override
    public void detach() {
        isExitApp = false;
        // Stops the countdown so no further ticks post to the view.
        if (signTimerTask != null) {
            signTimerTask.clearAll();
        }
        if (mVolumeChangeManager != null) {
            mVolumeChangeManager.unRegisterReceiver();
            mVolumeChangeManager.setVolumeChangeListener(null);
        }
        // Dropped so a later use cannot reach an unregistered manager.
        mVolumeChangeManager = null;

        if (mPlayMusicManager != null) {
            mPlayMusicManager.destroyVoice();
        }

        // Cancels the task-detail broadcast if its 2 s delay has not passed yet.
        if (sendTaskRunnable != null) {
            Utils.sHandler.removeCallbacks(sendTaskRunnable);
        }
        if (!isClearLive) {   //未清除过直播状态时才进行清除
            clear();
        }
        ContextMessage.removeMessageListener(iMessageListener);
        // Clears the shared current-sign state kept by CurrentSignHelper.
        CurrentSignHelper.getInstance().clear();
        if (mRefreshHandler != null) {
            // A null token removes both pending refresh messages and the self-reposting runnable,
            // which stops the loop.
            mRefreshHandler.removeCallbacksAndMessages(null);
        }
        // Called last, after every listener and pending task tied to this presenter is removed.
        super.detach();
    }

    private void startRefreshTask() {
        // A repeat call clears the earlier queue first, so only one refresh loop runs at a time.
        if (mRefreshHandler == null) {
            mRefreshHandler = new RefreshHandler(mITeaSignModel);
        } else {
            mRefreshHandler.removeCallbacksAndMessages(null);
        }
        mRefreshHandler.sendMessageDelayed(createMessage(), RefreshHandler.REFRESH_SPACE_TIME);
        // After 6 s the runnable sends a refresh message and reposts itself every 6 s until detach
        // removes it.
        mRefreshHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshHandler.sendMessage(createMessage());
                //循环执行，下次发送执行
                mRefreshHandler.postDelayed(this, RefreshHandler.REFRESH_SPACE_TIME);
            }
        }, RefreshHandler.REFRESH_SPACE_TIME);
    }

    /**
     * A fresh request bean is built for each message, so the desktop id reflects the pager
     * position at send time.
     */
    private Message createMessage() {
        Message message = Message.obtain();
        message.what = RefreshHandler.START_REFRESH;
        String deskId;
        deskId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
        int teacherId = XHSPUtil.getInt("teacher_userId");
        String classId = ClassRoomConfig.getInstance().getClassRoomId();
        message.obj = new BaseTaskDetailReqBean(mTaskId, teacherId, deskId, classId);
        return message;
    }

    private final ContextMessage.IMessageListener iMessageListener = (key, data) -> {
        // Every event is ignored before the first load and after the task finishes.
        if (isFinish()) {
            return;
        }
        // 学生请求恢复同步任务
        if (TextUtils.equals(key, "action_socket_stu_get_sync_task_action")) {
            ClassRoomTaskSyncRecovery recoverBean = (ClassRoomTaskSyncRecovery) data;
            // Only recovery requests from this classroom are answered, and only for the student
            // ids in the request.
            if (ClassRoomConfig.getInstance().getClassRoomId().equals(recoverBean.getClassRoomId())) {
                if (!signTimerFinish) {
                    // 恢复的时候，需要直接恢复学生上来的id，其他学生端不需要恢复
                    sendSignRecoverModeMsgToStu(recoverBean.getUserIds(), musicIsOpen());
                } else {
                    HLog.d(TAG, "老师端倒计时结束，不发给学生恢复！isTimeFinish=" + signTimerFinish);
                }
            }
        } else if (TextUtils.equals(key, "action_eye_showing")) {
            LogUtils.e("cb", "护眼关闭背景音乐");
            // Both the local flag and the request come from this value: true is stored, then
            // setPlayMusicEnable requests false, which turns music off.
            if (data instanceof Boolean) {
                setMusicOpen((Boolean) data);
                setPlayMusicEnable();
            }
        } else if (TextUtils.equals("force_end_sign", key)) {
            if (data instanceof TipSignBean) {
                String forceEndTaskId = ((TipSignBean) data).getTaskId();
                HLog.d(TAG, "当前在签到页面:forceEndTaskId=" + forceEndTaskId + " taskId=" + mTaskId);
                // Only a forced end for this page's own task closes it; this path neither calls
                // the model nor broadcasts the end message.
                if (TextUtils.equals(mTaskId, forceEndTaskId)) {
                    HLog.d(TAG, "当前签到任务被服务端强制结束");
                    ToastUtils.showShort("结束签到！");
                    if (mView != null) {
                        mView.finishPage();
                    }
                }
            }
        } else if ("prepare_tool_dismiss".equals(key)) {
            // The cast unboxes the data, so this event must carry a Boolean.
            boolean isOpen = (boolean) data;
            // 下课点到不处理
            if (isEndClass()) {
                HLog.d(TAG, "当前任务不是上课点到，所以返回");
                return;
            }

            if (isOpen) {
                HLog.d(TAG, "接收到弹框关闭是打开任务的，不需要打开弹框");
                return;
            }

            // 关闭弹框对上课活动的恢复
            HLog.d(TAG, "弹框关闭会继续打开弹框，isTimeFinish=" + signTimerFinish);
            // For a start-class task closed without opening another task, the finish dialog is
            // shown again with the current countdown state.
            if (mView != null) {
                mView.showStartClassFinishDialog(signTimerFinish);
            }
        } else if ("prepare_existence_syn".equals(key)) {
            // Clears live status first and records it so detach skips clear().
            clear();
            // 已清除，detach 时不再重复清除
            isClearLive = true;
            String prepareTaskId = (String) data;
            TaskDetail detailById = TaskDetailDaoHelper.getInstance().queryTaskDetailById(prepareTaskId);
            // The finish is synced only when the prepared task exists in the database and its type
            // counts as a subject task.
            boolean isSyn = detailById != null && DeskTopTaskHelper.isSubject((int) detailById.getTaskType());
            HLog.e("cb", "是否可发送：" + isSyn);
            // isFinishAssc false means finishSuccess neither broadcasts the end message nor closes
            // the page.
            finishSign(isSyn, false);
            PrePareToolManager.prepareSynFinish(mTaskId);
        } else if ("prepare_tool_class_syn".equals(key)) {
            PrePareToolAction.PrePareToolTaskModule module = (PrePareToolAction.PrePareToolTaskModule) data;
            HLog.d(TAG, "签到同步：" + "prepareTaskId:" + module.getTaskId() + "mTaskId:" + mTaskId + "isClear:" + isClearLive + "isSyn:" + module.isSyn());
            // mView is cast to BaseActivity, so the view must be one.
            PrePareToolManager.classSynFinish((BaseActivity) mView, module, mTaskId);
        } else if (TextUtils.equals(key, "prepare_tool_sign_action")) {
            // Finishes with sync on but isFinishAssc false, so the page stays open after success.
            finishSign(true, false);
        }
    };

    /**
     * Built with this presenter as callback target; setITeaSignModel can replace it, and the
     * RefreshHandler keeps whichever model existed when it was first created.
     */
    private ITeaSignModel mITeaSignModel = new TeaSignModel(this);
}
