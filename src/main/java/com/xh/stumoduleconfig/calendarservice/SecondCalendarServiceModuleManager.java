/*
 * Ties the synced lesson player, the quick interaction tools, class up/pause changes and
 * CalendarSecondaryManager together, but only while StudentClassRoomConfig reports a formal
 * one-to-one or auto class. initSyn registers every listener and snapshots the class state, and
 * exitSyn removes them, clears helper data, stops the player and closes any interaction, so the
 * two calls must be paired. Open and close events from CalendarSecondaryManager are routed by
 * event type to the matching tool send helper. Tool submissions, pauses and resumes are reported
 * back as secondary scheme statuses, and many steps end with setSecondType so the registered
 * OnPlayerPauseTimeListener can refresh. The fields isOpenFailed/openFailedType, isPlayEnd,
 * lastClassState and pauseTimeStopFlag carry state between these callbacks.
 */
package com.xh.stumoduleconfig.calendarservice;

import android.text.TextUtils;

import com.xh.business_module.arouter.QuickToolsStuStatusHelper;
import com.xh.business_module.arouter.QuickToolsStuStatusListener;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.classroomconfig.SuperRoleConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.regularclass.RegularClassLayoutManager;
import com.xh.calendar_secondary.bean.CalendarSecondaryBean;
import com.xh.calendar_secondary.bean.MarkAside;
import com.xh.calendar_secondary.bean.MarkpointStuRes;
import com.xh.calendar_secondary.helper.CalendarSecondaryHelper;
import com.xh.calendar_secondary.helper.TypeConvertHelper;
import com.xh.calendar_secondary.interaction.InteractionHelper;
import com.xh.calendar_secondary.interaction.InteractionManager;
import com.xh.calendar_secondary.manager.CalendarSecondaryManager;
import com.xh.calendar_service.CalendarServiceManager;
import com.xh.calendar_service.bean.SchemeStateBean;
import com.xh.calendar_service.helper.OpenSchemeHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.ViewUtils;
import com.xh.explain.stu.manager.ExplainStuSendHelper;
import com.xh.pdfmaterial.stu.manager.PdfFileStuSendHelper;
import com.xh.quickanswerstu.viewmodel.QuickAnswerStuSendHelper;
import com.xh.quickchoice.stu.manager.QuickChoiceStuSendHelper;
import com.xh.quickhandwrite.stu.manger.QuickWriteStuSendHelper;
import com.xh.reading.stu.manager.ReadingStuSendHelper;
import com.xh.stusynplayer.stu.bean.AsideRuleBean;
import com.xh.stusynplayer.stu.manager.OnPlayerPlayStatusListener;
import com.xh.stusynplayer.stu.manager.StuSynPlayerManager;

import come.xh.eye.manager.BFYStuEyeManager;

import java.util.ArrayList;
import java.util.List;

public class SecondCalendarServiceModuleManager {

    /**
     * volatile makes sure a thread that passes the unlocked null check in getInstance sees a fully
     * constructed object.
     */
    private static volatile SecondCalendarServiceModuleManager instance = null;

    private SecondCalendarServiceModuleManager() {

    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check under the class lock stops two racing first callers from each creating an
     * instance.
     */
    public static SecondCalendarServiceModuleManager getInstance() {
        if (instance == null) {
            synchronized (SecondCalendarServiceModuleManager.class) {
                if (instance == null) {
                    instance = new SecondCalendarServiceModuleManager();
                }
            }
        }
        return instance;
    }

    private final String TAG = "SecondCalendarServiceModuleManager";
    /**
     * Holds the class state seen last, so mUpClassStateListener can detect transitions. It is null
     * before initSyn and after exitSyn, and no transition branch matches null, so the first
     * callback after a reset only records the state.
     */
    private UpClassStateHelper.UpClassState lastClassState = null;
    /**
     * Set by startToolsFailed. Cleared by eventDispense, initSyn, exitSyn and after the PAUSE to
     * UP retry, so a failure is retried at most once per return to class.
     */
    private boolean isOpenFailed = false;//记录一下是否是打开失败 回到上课时 如果打开失败发起下一个
    /**
     * Starts at -1 and is only compared with 3, which picks retry scheme 12; any other recorded
     * value retries with scheme 8.
     */
    private int openFailedType = -1;//打开失败的类型

    private void setOpenFailed(boolean isOpenFailed) {
        this.isOpenFailed = isOpenFailed;
    }

    private int getOpenFailedType() {
        return openFailedType;
    }

    private void setOpenFailedType(int openFailedType) {
        this.openFailedType = openFailedType;
    }

    /**
     * Records the failure and advances the secondary scheme at once, but only if the class is
     * currently up. For example, a file event with no sourceId and no images calls
     * startToolsFailed(3): during class curType becomes 12 immediately. During a pause nothing
     * changes until the PAUSE to UP transition replays the same 3 to 12, else 8 mapping.
     */
    private void startToolsFailed(int type) {
        HLog.d(TAG, "开启失败 openToolFailed  type: " + type + " lastClassState: " + lastClassState);
        setOpenFailed(true);
        setOpenFailedType(type);
        if (lastClassState == UpClassStateHelper.UpClassState.UP_CLASS) {
            if (type == 3) {
                doSecondNextScheme(12);
            } else {
                doSecondNextScheme(8);
            }
        }
    }

    //这个负责上下课监听
    private final UpClassStateHelper.OnUpClassStateListener mUpClassStateListener = upClassState -> {
        // Only two transitions act, UP_CLASS to PAUSE_CLASS and PAUSE_CLASS to UP_CLASS. A
        // repeated state, or a first event while lastClassState is null, falls through and only
        // updates lastClassState at the end.
        HLog.d(TAG, "二级行事例  mUpClassStateListener: upState: " + upClassState + "  lastClassState: " + lastClassState);
        if (lastClassState == UpClassStateHelper.UpClassState.UP_CLASS && upClassState == UpClassStateHelper.UpClassState.PAUSE_CLASS) {
            //上课变下课 停止流和时间
            StuSynPlayerManager.getInstance().doPauseOrContinuePlay(true);
            // On pause, the stream, the interaction player and the secondary timer are all stopped
            // before progress upload is switched off. This keeps pause time from counting against
            // a running interaction.
            InteractionManager.getInstance().pausePlayer();
            CalendarSecondaryManager.getInstance().pauseTime();
            //上报一下进度 下课了
            CalendarSecondaryManager.getInstance().startUploadProgress(false);
        } else if (lastClassState == UpClassStateHelper.UpClassState.PAUSE_CLASS && upClassState == UpClassStateHelper.UpClassState.UP_CLASS) {
            //下课变上课 打开流和时间
            CalendarSecondaryManager.getInstance().reStartTime();
            InteractionManager.getInstance().resumePlayer();
            // curType is read after the timer restarts. Only type 14, or type 0 when the lesson
            // has not ended, resumes the stream here; every other current type leaves the player
            // paused.
            int curType = CalendarSecondaryManager.getInstance().getCurType();
            HLog.d(TAG, "二级行事例  mUpClassStateListener: curType: " + curType + " isOpenFailed: " + isOpenFailed + " isPlayEnd: " + this.isPlayEnd);
            if (curType == 14 || (curType == 0 && !isPlayEnd()))
                StuSynPlayerManager.getInstance().doPauseOrContinuePlay(false);
            //之前打开失败 回到上课时重新发起
            if (isOpenFailed) {
                // Same mapping as startToolsFailed: a recorded failure type of 3 moves the scheme
                // to 12, and anything else moves it to 8.
                if (getOpenFailedType() == 3) {
                    doSecondNextScheme(12);
                } else {
                    doSecondNextScheme(8);
                }
            }
            // Cleared even when no retry happened, so a later pause and resume cannot replay an
            // old failure.
            setOpenFailed(false);
            // Upload restarts only for an unfinished lesson, matching doEndPlay, which stops
            // upload when playback ends.
            if (!isPlayEnd()) {
                //上报一下进度 上课了
                CalendarSecondaryManager.getInstance().startUploadProgress(true);
            }
        }
        // Must stay the last step, because both branches above compare against the previous state.
        lastClassState = upClassState;
    };
    /**
     * Receives results from the student tool modules registered in initSyn. Each submit-type
     * callback reports status 2 for the tool's type and then refreshes the second type.
     */
    private final QuickToolsStuStatusListener onQuickWriteStatusListener = new QuickToolsStuStatusListener() {

        @Override
        public void onSubmitRate(int type, int submitNum, int totalNum) {
            HLog.d(TAG, "学生互动提交信息: submitNum： " + submitNum + " totalNum: " + totalNum);
            // The two-argument overload only carries counts. onSubmitNum uses the wider overload
            // that also passes choice data.
            InteractionHelper.getInstance().doSubmitRate(submitNum, totalNum);
            //上报二级行事历
            doReportSecondScheme(type, 2, 0);
            setSecondType();
        }

        @Override
        public void onSubmitNum(int type, int submitNum, int totalNum, int choiceCount, String content, int choiceCountNum) {
            HLog.d(TAG, "学生互动提交信息: submitNum： " + submitNum + " totalNum: " + totalNum + " choiceCount: " + choiceCount + " content: " + content + " choiceCountNum: " + choiceCountNum);
            InteractionHelper.getInstance().doSubmitRate(submitNum, totalNum, choiceCount, content, choiceCountNum);
            //上报二级行事历
            doReportSecondScheme(type, 2, 0);
            setSecondType();
        }

        @Override
        public void openToolFailed(int type) {
            // Failure handling is shared with the file branches so that every open failure follows
            // the same retry rules.
            startToolsFailed(type);
        }

        @Override
        public void onAlreadySubmit(int type) {
            // Re-sends status 2 without updating the submit rate, so the reported state is rebuilt
            // without counting the submission twice.
            HLog.d(TAG, "一人一课互动状态重新上报: type: " + type);
            doReportSecondScheme(type, 2, 0);
            setSecondType();
        }

    };
    //互动事件的具体实现
    private final CalendarSecondaryManager.ICalendarSecondaryEventDispense iCalendarSecondaryEventDispense = new CalendarSecondaryManager.ICalendarSecondaryEventDispense() {
        // Dispatches to the tool helper with updateQuickTools set to true before
        // InteractionManager launches its own view for the same event.
        @Override
        public void onStart(String taskId, int eventType, MarkpointStuRes res) {
            HLog.d(TAG, "开启互动taskId:" + taskId + ",eventId:" + (res == null ? "" : res.getEventId()) + ",eventType:" + eventType);
            eventDispense(taskId, eventType, res, true, true);
            InteractionManager.getInstance().launchInteraction(eventType, res);
            setSecondType();
        }

        @Override
        public void onClose(String taskId, int eventType, MarkpointStuRes res, boolean videoControl) {
            HLog.d(TAG, "关闭互动taskId:" + taskId + ",eventId:" + (res == null ? "" : res.getEventId()) + ",eventType:" + eventType + ",videoControl:" + videoControl);
            // videoControl is passed as updateQuickTools, so the player's tool state changes on
            // close only when the caller asks for it.
            eventDispense(taskId, eventType, res, false, videoControl);
            InteractionManager.getInstance().closeInteraction();
            // Tells the narrator to stop; the eye-close message handler sends the same message
            // when it ends type 16.
            ContextMessage.sendMsg("action_close_narrator", null);
            CalendarSecondaryManager.getInstance().onEventClose();
            setSecondType();
        }

        // doPauseOrContinuePlay takes a pause flag, so play=true is passed as false (continue) and
        // play=false as true (pause).
        @Override
        public void startPlayer(boolean play) {
            //重启流 或者 暂停流
            StuSynPlayerManager.getInstance().doPauseOrContinuePlay(!play);
            setSecondType();
        }

        // Used to restore an event that was already running. The saved status and offsetTime go to
        // the tool helper and to InteractionManager instead of a fresh start.
        @Override
        public void resetSecondCalendar(String taskId, int eventType, MarkpointStuRes res, int status, int offsetTime) {
            recoverSecondCalendar(taskId, eventType, res, status, offsetTime);
            setSecondType();
        }

        @Override
        public void resetSecondType() {
            setSecondType();
        }

        // playStatus is not read; every call only asks the player to show its tool bar.
        @Override
        public void setPlayStatus(boolean playStatus) {
            //打开工具栏
            StuSynPlayerManager.getInstance().doInitShowTools();
        }

    };

    /**
     * Sends each tool a recover message carrying the saved status, then always calls
     * recoverInteraction, including for types with no case such as 16. Type 11 recovery takes no
     * arguments, and type 15 passes fixed values 1 and 0 alongside the status.
     */
    private void recoverSecondCalendar(String taskId, int eventType, MarkpointStuRes res, int status, int offsetTime) {
        // res is dereferenced by toString here, so callers must pass a non-null res.
        HLog.d(TAG, "恢复状态给新打点：eventType：  " + eventType + " res: " + res.toString() + " status: " + status + " offsetTime: " + offsetTime);
        switch (eventType) {
            case 8:
                QuickAnswerStuSendHelper.sendRecoverToStuSelf(res.getEventId(), status);
                break;
            case 9:
                QuickWriteStuSendHelper.sendRecoverToStuSelf(res.getEventId(), status);
                break;
            case 10:
                QuickChoiceStuSendHelper.sendRecovery(taskId, res.getEventId(), res.getTotalTopicNum(), status);
                break;
            case 11:
                ExplainStuSendHelper.sendRecoverToStuSelf();
                break;
            case 12:
                recoverFile(res);
                break;
            case 15:
                ReadingStuSendHelper.sendRecoverToStuSelf(res.getEventId(), status, 1, 0);
                break;
            default:
                break;
        }
        InteractionManager.getInstance().recoverInteraction(eventType, res, status, offsetTime);
    }

    /**
     * Chooses a source the same way as eventDispenseFile: the first attachment if the attachment
     * list is non-empty, otherwise the mark point's own fields. A source is usable if it has a
     * non-empty sourceId or at least one image URL. Mode 1 means sourceId is present; mode 2 means
     * images only. For example, sourceId "" with imgURLs [a, b] is sent with mode 2, while an
     * empty sourceId with null images fails with type 3.
     */
    private void recoverFile(MarkpointStuRes res) {
        List<MarkpointStuRes.MarkAttacthmentRes> cwpMarkAttacthmentResList = res.getCwpMarkAttacthmentResList();
        // Attachments beyond the first are ignored; an empty list counts the same as null and
        // falls to the mark point's own fields.
        if (cwpMarkAttacthmentResList != null && res.getCwpMarkAttacthmentResList().size() > 0) {
            //只取第一个附件
            MarkpointStuRes.MarkAttacthmentRes markAttacthmentRes = cwpMarkAttacthmentResList.get(0);
            String sourceId = markAttacthmentRes.getSourceId();
            List<String> imgURLs = markAttacthmentRes.getImgURLs();
            if (TextUtils.isEmpty(sourceId) && (imgURLs == null || imgURLs.size() == 0)) {
                HLog.d(TAG, "答疑文件不存在 不发起：" + " sourceId： " + sourceId + " imgURLs: " + ((imgURLs != null) ? imgURLs.toString() : "null"));
                startToolsFailed(3);
            } else {
                // sourceId takes priority: when both sourceId and images exist, mode is 1 and the
                // images are still passed along.
                PdfFileStuSendHelper.sendRecoverToStuSelf(markAttacthmentRes.getReadFeedbackId(), sourceId, !TextUtils.isEmpty(sourceId) ? 1 : 2, imgURLs);
            }
        } else {
            String sourceId = res.getSourceId();
            List<String> imgURLs = res.getImgURLs();
            if (TextUtils.isEmpty(sourceId) && (imgURLs == null || imgURLs.size() == 0)) {
                HLog.d(TAG, "文件不存在 不发起：" + " sourceId： " + sourceId + " imgURLs: " + ((imgURLs != null) ? imgURLs.toString() : "null"));
                startToolsFailed(3);
            } else {
                PdfFileStuSendHelper.sendRecoverToStuSelf(res.getReadFeedbackId(), sourceId, !TextUtils.isEmpty(sourceId) ? 1 : 2, imgURLs);
            }
        }
    }

    /**
     * Clears the open-failed flag first, so a new open or close starts fresh; if the file branch
     * fails again, startToolsFailed sets the flag after this. The player's tool state is updated
     * before the tool helper gets its message. Types with no case only update that tool state.
     */
    private void eventDispense(String taskId, int eventType, MarkpointStuRes res, boolean isOpen, boolean updateQuickTools) {
        HLog.d(TAG, "发起或关闭互动 eventType: " + eventType + " eventId: " + (res == null ? " null" : res.getEventId()) + ",isOpen:" + isOpen);
        // Clearing the flag here means that a failure recorded during a pause is dropped once any
        // later event is dispatched.
        setOpenFailed(false);
        if (updateQuickTools) {
            doQuickToolsStatus(eventType, isOpen);
        }
        switch (eventType) {
            case 8:
                if (isOpen) {
                    QuickAnswerStuSendHelper.sendStartToStuSelf(res.getEventId());
                } else {
                    QuickAnswerStuSendHelper.sendCloseToStuSelf(res.getEventId());
                }
                break;
            case 9:
                if (isOpen) {
                    QuickWriteStuSendHelper.sendStartQuickWriteToStuSelf(res.getEventId());
                } else {
                    QuickWriteStuSendHelper.sendCloseQuickWriteToStuSelf(res.getEventId());
                }
                break;
            case 10:
                if (isOpen) {
                    QuickChoiceStuSendHelper.sendStartToStuSelf(res.getEventId(), taskId, res.getTotalTopicNum());
                } else {
                    QuickChoiceStuSendHelper.sendCloseToStuSelf(res.getEventId());
                }
                break;
            case 11:
                if (isOpen) {
                    ExplainStuSendHelper.sendStartExplainToStuSelf();
                } else {
                    ExplainStuSendHelper.sendCloseExplainToStuSelf();
                }
                break;
            case 12:
                eventDispenseFile(res, isOpen);
                break;
            case 15:
                if (isOpen) {
                    ReadingStuSendHelper.sendStartToStuSelf(res.getEventId());
                } else {
                    ReadingStuSendHelper.sendCloseToStuSelf(res.getEventId());
                }
                break;
            // Type 16 acts only on open; closing it sends no helper message. The branch never
            // reads res, which is why the eye-close handler passes null.
            case 16:
                if (isOpen) {
                    BFYStuEyeManager.getInstance().showStuEyeDialog(true);
                }
                break;
        }
    }

    /**
     * Open follows the same attachment-first and sourceId-or-images rule as recoverFile, but sends
     * a start message. Close sends a close message with no ids, whichever source was opened.
     */
    private void eventDispenseFile(MarkpointStuRes res, boolean isOpen) {
        if (isOpen) {
            List<MarkpointStuRes.MarkAttacthmentRes> cwpMarkAttacthmentResList = res.getCwpMarkAttacthmentResList();
            if (cwpMarkAttacthmentResList != null && res.getCwpMarkAttacthmentResList().size() > 0) {
                //只取第一个附件
                MarkpointStuRes.MarkAttacthmentRes markAttacthmentRes = cwpMarkAttacthmentResList.get(0);
                String sourceId = markAttacthmentRes.getSourceId();
                List<String> imgURLs = markAttacthmentRes.getImgURLs();
                if (TextUtils.isEmpty(sourceId) && (imgURLs == null || imgURLs.size() == 0)) {
                    HLog.d(TAG, "答疑文件不存在 不发起：" + " sourceId： " + sourceId + " imgURLs: " + ((imgURLs != null) ? imgURLs.toString() : "null"));
                    startToolsFailed(3);
                } else {
                    PdfFileStuSendHelper.sendStartToStuSelf(markAttacthmentRes.getReadFeedbackId(), sourceId, !TextUtils.isEmpty(sourceId) ? 1 : 2, imgURLs);
                }
            } else {
                String sourceId = res.getSourceId();
                List<String> imgURLs = res.getImgURLs();
                if (TextUtils.isEmpty(sourceId) && (imgURLs == null || imgURLs.size() == 0)) {
                    HLog.d(TAG, "文件不存在 不发起：" + " sourceId： " + sourceId + " imgURLs: " + ((imgURLs != null) ? imgURLs.toString() : "null"));
                    startToolsFailed(3);
                } else {
                    PdfFileStuSendHelper.sendStartToStuSelf(res.getReadFeedbackId(), sourceId, !TextUtils.isEmpty(sourceId) ? 1 : 2, imgURLs);
                }
            }
        } else {
            PdfFileStuSendHelper.sendCloseToStuSelf();
        }
    }

    /**
     * True once the player reports the end of the lesson. doStartPlay, initSyn and exitSyn reset
     * it. It forces status 1 in getSecondSchemeState and blocks progress upload on resume.
     */
    private boolean isPlayEnd = false;

    public boolean isPlayEnd() {
        return isPlayEnd;
    }

    public void setPlayEnd(boolean playEnd) {
        isPlayEnd = playEnd;
    }

    /**
     * Set when the pause countdown reaches zero. getSecondSchemeState clears it the next time it
     * sees curType 13 or 14, and at the same time sets curType to 14.
     */
    private boolean pauseTimeStopFlag = false;

    //进行同步 初始化一些东西
    public void initSyn() {
        //看是否是一人一课
        boolean autoClass = isAutoClass();
        HLog.d(TAG, "二级行事例 进入同步: autoClass: " + autoClass);
        // Nothing is registered outside auto class. exitSyn uses the same guard before it
        // unregisters.
        if (!autoClass) return;
        setOpenFailed(false);
        setPlayEnd(false);
        //添加工具的监听
        QuickToolsStuStatusHelper.getInstance().addSyncStatusQuickWriteListener(onQuickWriteStatusListener);
        //设置互动状态监听
        InteractionManager.getInstance().setOnQuickWriteAndAnswerStateListener(mOnQuickWriteAndAnswerStateListener);
        //互动和本地打点关联
        StuSynPlayerManager.getInstance().addOnPlayerPlayStatusListener(onPlayerPlayStatusListener);
        // This is a setter rather than an add, so only one dispatcher is held; exitSyn clears it
        // by passing null.
        CalendarSecondaryManager.getInstance().setiCalendarSecondaryEventDispense(iCalendarSecondaryEventDispense);
        //时间的监听
        CalendarSecondaryManager.getInstance().setTimeListener(iCalendarSecondaryTimeListener);
        //关闭护眼的消息
        ContextMessage.addMessageListener(messageListener);
        //恢复二级行事例的监听
        CalendarServiceManager.getInstance().addOpenSchemeListener(iOpenSchemeListener);
        // The listener is registered before the current state is snapshotted, so the first real
        // transition is compared with the state at sync start.
        UpClassStateHelper.addUpStateChangeListener(mUpClassStateListener);
        lastClassState = UpClassStateHelper.getUpClassState();
    }

    //退出同步 清除一些数据
    public void exitSyn() {
        //看是否是一人一课
        boolean autoClass = isAutoClass();
        HLog.d(TAG, "二级行事例 退出同步 autoClass: " + autoClass);
        // Same guard as initSyn, so teardown runs only when the config still reports auto class.
        if (!autoClass) return;
        setOpenFailed(false);
        setPlayEnd(false);
        //清除工具的监听
        QuickToolsStuStatusHelper.getInstance().removeSyncQuickWriteStatusListener(onQuickWriteStatusListener);
        StuSynPlayerManager.getInstance().removeOnPlayerPlayStatusListener(onPlayerPlayStatusListener);
        // Passing null detaches the dispatcher, so secondary calendar events stop reaching the
        // tool helpers.
        CalendarSecondaryManager.getInstance().setiCalendarSecondaryEventDispense(null);
        //清除时间的监听
        CalendarSecondaryManager.getInstance().setTimeListener(null);
        ContextMessage.removeMessageListener(messageListener);
        CalendarServiceManager.getInstance().removeOpenSchemeListener(iOpenSchemeListener);
        UpClassStateHelper.removeUpStateChangeListener(mUpClassStateListener);
        // Teardown order: helper data is cleared, the player is stopped, any open interaction is
        // closed, and lastClassState is reset to null so the next initSyn starts without a
        // transition.
        CalendarSecondaryManager.getInstance().clearHelperData();
        CalendarSecondaryManager.getInstance().stopPlayer("");
        //退出同步关闭互动、避免退出时还有互动在进行
        InteractionManager.getInstance().closeInteraction();
        lastClassState = null;
    }

    /**
     * A single listener is kept and each call replaces it. Without a listener, doTimeDown and
     * setSecondType do nothing.
     */
    public void setOnPlayerPauseTimeListener(OnPlayerPauseTimeListener onPlayerPauseTimeListener) {
        this.onPlayerPauseTimeListener = onPlayerPauseTimeListener;
    }

    /**
     * Converts the tool's type to the new event type before reporting. Status values in use: 2 on
     * submit, 1 on pause with subStatus as the error code, and 0 on resume with no error.
     */
    private void doReportSecondScheme(int type, int status, int errorCode) {
        //需要转化为新的行事例类型
        type = TypeConvertHelper.getNewEventType(type);
        HLog.d(TAG, "二级互动上报状态 type: " + type + " status: " + status);
        CalendarSecondaryManager.getInstance().doReportSecondScheme(type, status, errorCode);
    }

    /**
     * Type 1 goes to the quick-write helper, type 0 to the quick-answer helper, and any other type
     * is ignored.
     */
    private void doQuickToolsPauseOrResume(int type, String taskId, boolean isPause) {
        if (type == 1)
            QuickWriteStuSendHelper.sendPauseStatusToStuSelf(taskId, isPause);
        else if (type == 0)
            QuickAnswerStuSendHelper.sendPauseStatusToStuSelf(taskId, isPause);
    }

    private final InteractionManager.OnQuickWriteAndAnswerStateListener mOnQuickWriteAndAnswerStateListener = new InteractionManager.OnQuickWriteAndAnswerStateListener() {
        @Override
        public void onPause(int type, String taskId, int subStatus) {
            // The tool is paused locally first, and the pause is then reported with the sub-status
            // forwarded as the error code.
            doQuickToolsPauseOrResume(type, taskId, true);
            //向管理端上报暂停的状态
            doReportSecondScheme(type, 1, subStatus);
        }

        @Override
        public void onResume(int type, String taskId) {
            doQuickToolsPauseOrResume(type, taskId, false);
            //向管理端上报恢复的状态
            doReportSecondScheme(type, 0, 0);
        }
    };

    /**
     * Returns null outside auto class. Otherwise it builds a level 2, type 1 bean. Enable follows
     * the pause budget only for curType 13 or 14 and is true for other types. Status is derived
     * from the manager: for types 8, 9, 10 and 15, manager status 2 maps to 0 and any other status
     * maps to 1; every other type maps to 0. A super student then forces 0, and an ended lesson
     * forces 1 last, so the ended lesson wins. For example, curType 9 with manager status 2 gives
     * status 0 and secondType 9.
     */
    public SchemeStateBean getSecondSchemeState() {
        if (!isAutoClass()) {
            return null;
        }
        SchemeStateBean schemeStateBean = new SchemeStateBean();
        schemeStateBean.setLevel(2);
        if (CalendarSecondaryManager.getInstance().getCurType() == 14
                || CalendarSecondaryManager.getInstance().getCurType() == 13) {
            // The reset to type 14 is posted to the main thread, so it runs after this call. The
            // bean built now still uses the current curType.
            if (pauseTimeStopFlag) {
                ViewUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        pauseTimeStopFlag = false;
                        CalendarSecondaryManager.getInstance().setCurType(14);
                    }
                });
            }
            //暂停时长用完则不可点击
            schemeStateBean.setEnable(!CalendarSecondaryManager.getInstance().isPauseFinish());
        } else {
            schemeStateBean.setEnable(true);
        }
        int curType = CalendarSecondaryManager.getInstance().getCurType();
        if (curType == 8 || curType == 9 || curType == 10 || curType == 15) {
            if (CalendarSecondaryManager.getInstance().getStatus() == 2) {//暂停状态
                schemeStateBean.setStatus(0);
            } else {
                schemeStateBean.setStatus(1);//开启状态
            }
        } else {
            schemeStateBean.setStatus(0);
        }
        if (SuperRoleConfig.isSuperStu()) {
            HLog.d(TAG, "超级学生，右侧按钮一直开启");
            schemeStateBean.setStatus(0);
        }
        // Applied after the super-student override, so an ended lesson reports status 1 even for a
        // super student.
        if (isPlayEnd()) {
            HLog.d(TAG, "微课播放完，隐藏右侧按钮！");
            schemeStateBean.setStatus(1);
        }
        schemeStateBean.setType(1);
        // The second type is taken from the curType read above, not from any value the posted
        // runnable sets later.
        schemeStateBean.setSecondType(typeTransition(curType));
        HLog.d(TAG, " 右侧状态：schemeStateBean： " + schemeStateBean);
        HLog.d(TAG, "获取当前状态type:" + CalendarSecondaryManager.getInstance().getCurType() + ",status:" + schemeStateBean.getStatus());
        return schemeStateBean;
    }

    //status对应的行事例类型和想要的转换
    private int typeTransition(int curType) {
        // Swaps 13 and 14 and folds 0 into 13; every other type passes through unchanged. For
        // example, 13 becomes 14, 0 becomes 13, and 9 stays 9.
        int type = curType;
        if (curType == 13) {
            type = 14;
        } else if (curType == 14 || curType == 0) {
            type = 13;
        }
        return type;
    }

    private final CalendarSecondaryHelper.ICalendarSecondaryTimeListener iCalendarSecondaryTimeListener = new CalendarSecondaryHelper.ICalendarSecondaryTimeListener() {
        @Override
        public void onPauseTimeCallback(long remainTime) {
            // Every tick is forwarded to the listener before the zero check, so the final 0 (or a
            // negative value cast to int) also reaches it.
            doTimeDown((int) remainTime);
            if (remainTime <= 0) {//代表结束
                ToastUtils.showLong("暂停时间消耗完毕");
                HLog.d(TAG, "暂停时间消耗完毕");
                // Setting this flag lets the next getSecondSchemeState call move curType back to
                // 14.
                pauseTimeStopFlag = true;
                setSecondType();
            }
        }

        @Override
        public void onInteractionTimeCallback(long currentTime, int interactionType, int status) {
            // The limit time and the interaction state are pushed to the layout on every tick. At
            // zero or below, the manager closes the running interaction itself.
            RegularClassLayoutManager.getInstance().setInteractionLimitTime((int) currentTime);
            RegularClassLayoutManager.getInstance().setInteraction(interactionType, status);
            if (currentTime <= 0) {
                ToastUtils.showLong("互动时间已经消耗完毕");
                HLog.d(TAG, "互动时间已经消耗完毕");
                CalendarSecondaryManager.getInstance().closeCurInteraction();
            }
        }

        @Override
        public void onInteractionCountCallback(int interactionType, int status) {
            RegularClassLayoutManager.getInstance().setInteraction(interactionType, status);
        }

        // Returns true only when the click was passed to doSecondNextScheme. While the lesson is
        // still rendering it shows a toast and returns false. True is returned even when
        // doSecondNextScheme turns down type 13 because the pause time is used up.
        @Override
        public boolean onSchemeClickCallback(int shcemeType) {
            boolean inRendering = StuSynPlayerManager.getInstance().isInRendering();
            HLog.d(TAG, "onSchemeClickCallback 微课是否加载中 inRendering： " + inRendering);
            if (inRendering) {
                ToastUtils.showLong("课件加载中,请稍后!");
            } else {
                doSecondNextScheme(shcemeType);
                return true;
            }
            return false;
        }

    };

    private final ContextMessage.IMessageListener messageListener = new ContextMessage.IMessageListener() {
        @Override
        public void onMessage(String msgType, Object msgValue) {
            if (TextUtils.equals(msgType, "auto_class_eye_close_action")) {
                // The value is cast to Boolean, so this message type must carry a non-null
                // Boolean. Only false, in auto class, triggers the close below.
                boolean isClose = (Boolean) msgValue;
                if (!isClose && isAutoClass()) {
                    HLog.d(TAG, "二级行事例 接收到关闭护眼消息！");
                    // Closes event 16 through the normal dispatcher, with the tool state update
                    // turned on. After that, interaction type 3 and curType 14 are set before the
                    // right-side state is refreshed.
                    eventDispense("", 16, null, false, true);
                    CalendarSecondaryManager.getInstance().setInteractionType(3);
                    CalendarSecondaryManager.getInstance().setCurType(14);
                    setSecondType();
                    //通知语音播音关闭
                    ContextMessage.sendMsg("action_close_narrator", null);
                    // The interaction view is closed after the narrator message, the same order
                    // onClose uses.
                    InteractionManager.getInstance().closeInteraction();
                }
            }
        }
    };
    /**
     * Set through setOnPlayerPauseTimeListener; it may be null, and callers check for null before
     * each use.
     */
    private OnPlayerPauseTimeListener onPlayerPauseTimeListener;

    /**
     * The manager's timeDown is called only when a listener is attached, so without one the
     * manager is not told about the countdown either.
     */
    private void doTimeDown(int time) {
        if (onPlayerPauseTimeListener != null) {
            onPlayerPauseTimeListener.timeDown(time);
            CalendarSecondaryManager.getInstance().timeDown(time);
        }
    }

    /**
     * Checks auto class on every call, so the refresh is skipped when the config no longer reports
     * auto class, even if a listener is still set.
     */
    private void setSecondType() {
        if (!isAutoClass()) return;
        if (onPlayerPauseTimeListener != null) {
            onPlayerPauseTimeListener.setSecondType();
        }
    }

    /**
     * Implemented by the screen that shows the pause countdown and the right-side scheme state. It
     * is called on every pause tick and after each state change.
     */
    public interface OnPlayerPauseTimeListener {
        void timeDown(int time);

        void setSecondType();
    }

    /**
     * The config is read on every call rather than cached, so a config change takes effect at the
     * next callback.
     */
    private boolean isAutoClass() {
        //看是否是一人一课
        StudentClassRoomConfig _config = StudentClassRoomConfig.getInstance();
        boolean isAutoClass = _config.isFormalToOne() || _config.isAutoClass();
        HLog.d(TAG, "是否一人一课 isAutoClass: " + isAutoClass);
        return isAutoClass;
    }

    //执行二级行事例的下一步 暂停时长用完时不能再暂停
    public void doSecondNextScheme(int currentType) {
        HLog.d(TAG, "二级行事例执行下一步 currentType：  " + currentType);
        // Only a request for type 13 is blocked when pause time is used up; any other type is
        // written to the manager without checks.
        if (CalendarSecondaryManager.getInstance().isPauseFinish() && currentType == 13) {
            ToastUtils.showLong("暂停时长已用完，无法暂停");
            HLog.d(TAG, "暂停时长已用完，无法暂停!");
            return;
        }
        CalendarSecondaryManager.getInstance().setCurType(currentType);
    }

    /**
     * The player keeps its own per-type tool state; eventDispense calls this before messaging the
     * tool helper.
     */
    private void doQuickToolsStatus(int type, boolean isOpen) {
        StuSynPlayerManager.getInstance().doQuickToolsStatus(type, isOpen);
    }

    /**
     * Passes straight through to CalendarSecondaryManager with no auto-class check.
     */
    public void showScheme(boolean isShow, String params, int type) {
        CalendarSecondaryManager.getInstance().showScheme(isShow, params, type);
    }

    /**
     * Restores a saved secondary schedule only for task types 10 and 24 during auto class. The
     * JSON string is parsed into a CalendarSecondaryBean and passed to resetData together with the
     * task.
     */
    private final OpenSchemeHelper.IOpenSchemeListener iOpenSchemeListener = new OpenSchemeHelper.IOpenSchemeListener() {
        @Override
        public void openSedScheme(TaskDetail taskDetail, String sedSchemeJsonStr) {
            if (taskDetail == null) return;
            if (taskDetail.getTaskType() == 10L || taskDetail.getTaskType() == 24L) {
                boolean autoClass = isAutoClass();
                if (autoClass) {
                    HLog.d(TAG, "恢复二级行事例sedSchemeJsonStr ：" + sedSchemeJsonStr);
                    HLog.d(TAG, "恢复二级行事例taskDetail ：" + taskDetail);
                    CalendarSecondaryManager.getInstance().resetData(taskDetail, GsonUtil.fromJson(CalendarSecondaryBean.class, sedSchemeJsonStr));
                }
            }
        }
    };

    /**
     * Connects the player's lifecycle to the secondary manager and the interaction manager,
     * converting the player's mark point beans into calendar beans on the way.
     */
    private final OnPlayerPlayStatusListener onPlayerPlayStatusListener = new OnPlayerPlayStatusListener() {
        @Override
        public void doStartPlay(String taskId, List<com.xh.stusynplayer.stu.bean.MarkpointStuRes> markpointStuRes) {
            HLog.d(TAG, "微课开启taskId： " + taskId);
            setPlayEnd(false);
            // Each markPointTransition call builds new objects, so the manager and
            // InteractionManager get separate lists and do not share bean instances.
            CalendarSecondaryManager.getInstance().startPlayer(taskId, markPointTransition(markpointStuRes));
            InteractionManager.getInstance().init(markPointTransition(markpointStuRes));
        }

        @Override
        public void onProgressChanged(String taskId, int progress, boolean isUserSeekBar) {
            // Only user seeks move the secondary schedule; every progress update, including normal
            // playback, goes to InteractionManager.
            if (isUserSeekBar) {
                CalendarSecondaryManager.getInstance().onProgressChanged(taskId, progress);
            }
            InteractionManager.getInstance().setProgress(progress);
        }

        @Override
        public void doEndPlay(String taskId) {
            HLog.d(TAG, "微课结束taskId： " + taskId + " 暂停二级行事例上报");
            // End order: mark the lesson ended, refresh the right side, advance the primary
            // schedule, then stop progress upload.
            setPlayEnd(true);
            setSecondType();
            CalendarServiceModuleManager.getInstance().nextScheme();
            CalendarSecondaryManager.getInstance().startUploadProgress(false);
        }
    };

    /**
     * Copies every player mark point into a calendar bean field by field. Null or empty input
     * gives an empty list, never null. Attachment and aside lists are rebuilt only when the source
     * list is non-empty; otherwise the bean's own default is left in place.
     */
    private List<MarkpointStuRes> markPointTransition(List<com.xh.stusynplayer.stu.bean.MarkpointStuRes> markpointStuRes) {
        List<MarkpointStuRes> markpointStuResList = new ArrayList<>();
        if (markpointStuRes != null && markpointStuRes.size() > 0) {
            for (com.xh.stusynplayer.stu.bean.MarkpointStuRes markpoint : markpointStuRes) {
                MarkpointStuRes markpointStuRes2 = new MarkpointStuRes();
                markpointStuRes2.setCwpMarkpointId(markpoint.getCwpMarkpointId());
                markpointStuRes2.setEventType(markpoint.getEventType());
                markpointStuRes2.setMaterialTaskId(markpoint.getMaterialTaskId());
                markpointStuRes2.setMaterialName(markpoint.getMaterialName());
                markpointStuRes2.setName(markpoint.getName());
                markpointStuRes2.setOffset(markpoint.getOffset());
                markpointStuRes2.setSourceStatus(markpoint.getSourceStatus());
                markpointStuRes2.setExtend(markpoint.getExtend());
                markpointStuRes2.setHasRest(markpoint.isHasRest());
                markpointStuRes2.setEventId(markpoint.getEventId());
                markpointStuRes2.setPointMode(markpoint.getPointMode());
                markpointStuRes2.setExplainRule(markpoint.getExplainRule());
                markpointStuRes2.setExplainUrl(markpoint.getExplainUrl());
                // Copied into a new ArrayList, so later changes to the player's list do not reach
                // the calendar bean; the strings themselves are shared.
                if (markpoint.getImgURLs() != null)
                    markpointStuRes2.setImgURLs(new ArrayList<>(markpoint.getImgURLs()));
                markpointStuRes2.setTotalTopicNum(markpoint.getTotalTopicNum());
                markpointStuRes2.setMaterialId(markpoint.getMaterialId());
                markpointStuRes2.setReadFeedbackId(markpoint.getReadFeedbackId());
                markpointStuRes2.setSourceId(markpoint.getSourceId());
                markpointStuRes2.setMicroRecordLength(markpoint.getMicroRecordLength());
                // Attachment beans are converted inline with the same copy-by-field approach, and
                // image lists are again copied into new lists.
                if (markpoint.getCwpMarkAttacthmentResList() != null && markpoint.getCwpMarkAttacthmentResList().size() > 0) {
                    List<MarkpointStuRes.MarkAttacthmentRes> markAttacthmentResList = new ArrayList<>();
                    for (com.xh.stusynplayer.stu.bean.MarkpointStuRes.MarkAttacthmentRes markAttacthmentRes : markpoint.getCwpMarkAttacthmentResList()) {
                        MarkpointStuRes.MarkAttacthmentRes markAttacthmentRes1 = new MarkpointStuRes.MarkAttacthmentRes();
                        markAttacthmentRes1.setMaterialTaskId(markAttacthmentRes.getMaterialTaskId());
                        markAttacthmentRes1.setMaterialType(markAttacthmentRes.getMaterialType());
                        markAttacthmentRes1.setMaterialName(markAttacthmentRes.getMaterialName());
                        markAttacthmentRes1.setSourceStatus(markAttacthmentRes.getSourceStatus());
                        markAttacthmentRes1.setExplainRule(markAttacthmentRes.getExplainRule());
                        markAttacthmentRes1.setExplainUrl(markAttacthmentRes.getExplainUrl());
                        markAttacthmentRes1.setMicroRecordLength(markAttacthmentRes.getMicroRecordLength());
                        markAttacthmentRes1.setEventId(markAttacthmentRes.getEventId());
                        if (markAttacthmentRes.getImgURLs() != null)
                            markAttacthmentRes1.setImgURLs(new ArrayList<>(markAttacthmentRes.getImgURLs()));
                        markAttacthmentRes1.setMaterialId(markAttacthmentRes.getMaterialId());
                        markAttacthmentRes1.setSourceId(markAttacthmentRes.getSourceId());
                        markAttacthmentRes1.setReadFeedbackId(markAttacthmentRes.getReadFeedbackId());
                        markAttacthmentResList.add(markAttacthmentRes1);
                    }
                    markpointStuRes2.setCwpMarkAttacthmentResList(markAttacthmentResList);
                }
                // All three aside lists (mark, attachment and rest) go through
                // markAsideTransition, so they are converted the same way.
                if (markpoint.getCwpMarkAsides() != null && markpoint.getCwpMarkAsides().size() > 0) {
                    List<MarkAside> markAsideList = new ArrayList<>();
                    for (com.xh.stusynplayer.stu.bean.MarkAside markAside : markpoint.getCwpMarkAsides()) {
                        MarkAside markAside1 = markAsideTransition(markAside);
                        markAsideList.add(markAside1);
                    }
                    markpointStuRes2.setCwpMarkAsides(markAsideList);
                }
                if (markpoint.getCwpMarkAttacthmentAsides() != null && markpoint.getCwpMarkAttacthmentAsides().size() > 0) {
                    List<MarkAside> markAsideList = new ArrayList<>();
                    for (com.xh.stusynplayer.stu.bean.MarkAside markAside : markpoint.getCwpMarkAttacthmentAsides()) {
                        MarkAside markAside1 = markAsideTransition(markAside);
                        markAsideList.add(markAside1);
                    }
                    markpointStuRes2.setCwpMarkAttacthmentAsides(markAsideList);
                }
                if (markpoint.getCwpMarkRestAsides() != null && markpoint.getCwpMarkRestAsides().size() > 0) {
                    List<MarkAside> markAsideList = new ArrayList<>();
                    for (com.xh.stusynplayer.stu.bean.MarkAside markAside : markpoint.getCwpMarkRestAsides()) {
                        MarkAside markAside1 = markAsideTransition(markAside);
                        markAsideList.add(markAside1);
                    }
                    markpointStuRes2.setCwpMarkRestAsides(markAsideList);
                }
                markpointStuResList.add(markpointStuRes2);
            }
        }
        return markpointStuResList;
    }

    /**
     * Copies one aside. The rule is converted into the calendar_sed AsideRuleBean only when the
     * source has a rule; otherwise the new aside keeps its default rule.
     */
    private MarkAside markAsideTransition(com.xh.stusynplayer.stu.bean.MarkAside markAside) {
        MarkAside markAside1 = new MarkAside();
        markAside1.setAsideId(markAside.getAsideId());
        markAside1.setAsideName(markAside.getAsideName());
        markAside1.setAsideTime(markAside.getAsideTime());
        markAside1.setAsideUrl(markAside.getAsideUrl());
        AsideRuleBean asideRule = markAside.getAsideRule();
        if (asideRule != null) {
            com.xh.calendar_sed.bean.AsideRuleBean asideRuleBean = new com.xh.calendar_sed.bean.AsideRuleBean();
            asideRuleBean.setAndOr(asideRule.getAndOr());
            asideRuleBean.setHandIn(asideRule.getHandIn());
            asideRuleBean.setHandInType(asideRule.getHandInType());
            asideRuleBean.setMostContent(asideRule.getMostContent());
            asideRuleBean.setOffset(asideRule.getOffset());
            markAside1.setAsideRule(asideRuleBean);
        }
        return markAside1;
    }

    public void init() {
    }

    public void clearAll() {

    }
}
