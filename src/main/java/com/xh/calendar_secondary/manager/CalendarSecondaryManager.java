/*
 * Tracks where a student is inside a micro-lesson's second-level schedule and runs two one-second
 * countdowns on the main looper: the student's pause budget and the interaction time limit.
 * resetData loads the budgets and, when the saved event id matches a mark point, restores that
 * event through the dispense. After that, startPlayer, openMarkpoint, setCurType and onEventClose
 * move curType and status between playing, paused by the student and an open interaction. The
 * interaction clock starts when a mark point opens and stops when the event closes or its time
 * reaches zero. pauseTime and reStartTime suspend and resume both clocks without changing their
 * remaining seconds. Each tick hands the remaining seconds to the time listener, and
 * doReportSecondScheme posts a state together with the last known play position.
 */
package com.xh.calendar_secondary.manager;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.calendar_secondary.bean.CalendarSecondaryBean;
import com.xh.calendar_secondary.bean.MarkpointStuRes;
import com.xh.calendar_secondary.helper.CalendarSecondaryHelper;
import com.xh.calendar_secondary.interaction.InteractionManager;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The second-level schedule (二级行事历) of a one-to-one micro-lesson: which step the student is on (curType:
 * 0 / 14 playing, 13 paused by the student, 8..16 an interaction of that event type), the student's pause-time
 * budget and the interaction time limit (one-second clocks on the main thread), the events it hands to its
 * {@link ICalendarSecondaryEventDispense}, and the state reports to the server
 * (POST /api/v1/calendar/classrooms/{classroomId}/students/{studentId}/calendar/second_progress).
 */
public class CalendarSecondaryManager {
    private static final String TAG = "CalendarSecondaryManager";
    /**
     * Pause budget in seconds, used when the bean gives zero or less; each tick of the pause clock
     * takes one second off the remaining budget.
     */
    private static final int DEFAULT_PAUSE_TIME = 300;
    /**
     * Eager singleton, so every caller of getInstance shares the same schedule state, dispense and
     * clocks.
     */
    private static final CalendarSecondaryManager INSTANCE = new CalendarSecondaryManager();
    /** status of an interaction that the class pause holds. */
    private static final int STATUS_PAUSED = 2;

    /**
     * Both clocks post to the main looper, so every tick and every field change made by a tick
     * happens on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The Runnables are kept as fields so that removeCallbacks cancels the exact object that
     * postDelayed scheduled; a fresh method reference is not guaranteed to match it.
     */
    private final Runnable pauseTick = this::tickPause;
    private final Runnable interactionTick = this::tickInteraction;
    private ICalendarSecondaryEventDispense dispense;
    private CalendarSecondaryHelper.ICalendarSecondaryTimeListener timeListener;
    private String taskId = "";
    private int curType;
    private int interactionType;
    private int status;
    /**
     * pauseTime is the whole budget and pauseRemain counts down from it; resetData, startPlayer
     * and clearHelperData refill pauseRemain.
     */
    private int pauseTime = DEFAULT_PAUSE_TIME;
    private int pauseRemain = DEFAULT_PAUSE_TIME;
    /**
     * Set once the pause countdown reaches zero. From then on setCurType(13) is ignored until
     * startPlayer or clearHelperData clears it.
     */
    private boolean pauseFinish;
    private int interactionTime;
    private int interactionRemain;
    /**
     * These flags say whether a clock should run, kept apart from the posted callbacks. pauseTime
     * can then drop the callbacks, and reStartTime reposts only the clocks that were live.
     */
    private boolean pauseClock;
    private boolean interactionClock;
    /**
     * While true, starting a clock sets its flag but posts nothing; reStartTime posts the first
     * tick later.
     */
    private boolean classPaused;
    private boolean uploadProgress;
    /**
     * Last play position in milliseconds, sent in every report; startPlayer resets it to 0.
     */
    private int progress;
    private boolean showScheme;
    private String schemeParams;

    public interface ICalendarSecondaryEventDispense {
        void onStart(String taskId, int eventType, MarkpointStuRes res);

        void onClose(String taskId, int eventType, MarkpointStuRes res, boolean videoControl);

        void startPlayer(boolean play);

        void resetSecondCalendar(String taskId, int eventType, MarkpointStuRes res, int status, int offsetTime);

        void resetSecondType();

        void setPlayStatus(boolean playStatus);
    }

    public static CalendarSecondaryManager getInstance() {
        return INSTANCE;
    }

    public void setiCalendarSecondaryEventDispense(ICalendarSecondaryEventDispense dispense) {
        this.dispense = dispense;
    }

    public void setTimeListener(CalendarSecondaryHelper.ICalendarSecondaryTimeListener timeListener) {
        this.timeListener = timeListener;
    }

    /** A calendar micro-lesson step with its second-level schedule: the budgets, and a student who comes back. */
    public void resetData(TaskDetail taskDetail, CalendarSecondaryBean bean) {
        // Null input leaves every field untouched, including the budgets.
        if (taskDetail == null || bean == null) return;
        taskId = taskDetail.getTaskId();
        // For example, a pause time of 0 or -5 falls back to 300, while 120 is used as given.
        pauseTime = bean.getPauseTime() > 0 ? bean.getPauseTime() : DEFAULT_PAUSE_TIME;
        pauseRemain = pauseTime;
        interactionTime = bean.getInteractionTime();
        // The budgets are already applied at this point, even when there is no event to restore or
        // no dispense to restore it through.
        if (TextUtils.isEmpty(bean.getEventId()) || bean.getMarkpoints() == null || dispense == null) return;
        for (MarkpointStuRes res : bean.getMarkpoints()) {
            // The first mark point whose event id matches wins. If none matches, curType and
            // status keep their values and the dispense is not called.
            if (bean.getEventId().equals(res.getEventId())) {
                curType = res.getEventType();
                interactionType = curType;
                status = bean.getStatus();
                dispense.resetSecondCalendar(taskId, res.getEventType(), res, bean.getStatus(), bean.getOffsetTime());
                return;
            }
        }
    }

    /** The micro-lesson starts playing with its mark points. */
    public void startPlayer(String taskId, List<MarkpointStuRes> markpoints) {
        // Starting playback resets the step, status, position and pause budget, but keeps the
        // interactionTime from resetData.
        this.taskId = taskId;
        curType = 0;
        status = 0;
        progress = 0;
        pauseFinish = false;
        pauseRemain = pauseTime;
        uploadProgress = true;
    }

    public void stopPlayer(String taskId) {
        // Clearing the flags is enough to stop both clocks, because a pending tick sees its flag
        // false, returns and posts nothing more.
        pauseClock = false;
        interactionClock = false;
        curType = 0;
    }

    /** The student moved the play position (ms). */
    public void onProgressChanged(String taskId, int progress) {
        this.progress = progress;
    }

    /** The play reached a mark point: its event opens and the player waits. */
    public void openMarkpoint(MarkpointStuRes res) {
        // Without a dispense or a mark point, nothing changes and no clock starts.
        if (dispense == null || res == null) return;
        curType = res.getEventType();
        interactionType = curType;
        // Status 1 means an interaction is open; pauseTime turns it into 2 and reStartTime back
        // into 1 while InteractionManager holds a current interaction.
        status = 1;
        dispense.onStart(taskId, curType, res);
        dispense.startPlayer(false);
        // The count callback gets 1 here and 0 in onEventClose, with the same interactionType.
        if (timeListener != null) timeListener.onInteractionCountCallback(curType, 1);
        // With no time limit (0), no clock runs. With a limit of 30, the clock ticks 30 times and
        // the last callback reports 0 remaining.
        if (interactionTime > 0) {
            interactionRemain = interactionTime;
            startInteractionClock();
        }
    }

    /** The student's next step: 13 pause, 14 continue, the open event's type closes it, others are kept. */
    public void setCurType(int type) {
        if (type == 13) {
            // Once the budget is spent the request is dropped completely, and the return also
            // skips resetSecondType.
            if (pauseFinish) return;
            curType = 13;
            // The pause clock does not refill pauseRemain, so all pauses share one budget. With
            // 300 s, a 100 s pause followed by a continue leaves the next pause starting at 200.
            startPauseClock();
            if (dispense != null) dispense.startPlayer(false);
        } else if (type == 14) {
            curType = 14;
            // Both the flag and the pending tick are cleared, so the countdown freezes at its
            // current value.
            pauseClock = false;
            handler.removeCallbacks(pauseTick);
            if (dispense != null) dispense.startPlayer(true);
        } else if (InteractionManager.getInstance().getCurrent() != null && type == interactionType) {
            closeCurInteraction();
        } else {
            curType = type;
        }
        // Every accepted change, including closing an interaction, ends with the dispense
        // resetting its second-level type.
        if (dispense != null) dispense.resetSecondType();
    }

    public int getCurType() {
        return curType;
    }

    /**
     * Changes the type that setCurType treats as closing the open event, and the type that
     * closeCurInteraction and the clocks report.
     */
    public void setInteractionType(int interactionType) {
        this.interactionType = interactionType;
    }

    public int getStatus() {
        return status;
    }

    /** Closes the open interaction and lets the player go on. */
    public void closeCurInteraction() {
        MarkpointStuRes res = InteractionManager.getInstance().getCurrent();
        if (res == null || dispense == null) return;
        // The type comes from interactionType rather than curType, because a pause during the
        // interaction has already replaced curType with 13.
        int type = interactionType;
        dispense.onClose(taskId, type, res, true);
        dispense.startPlayer(true);
    }

    /** An event closed (the dispense closed it). */
    public void onEventClose() {
        if (timeListener != null) timeListener.onInteractionCountCallback(interactionType, 0);
        interactionClock = false;
        // After a close the step counts as playing (14) with status 0, and a pending interaction
        // tick stops at its next run.
        curType = 14;
        status = 0;
    }

    /** The class pauses: the clocks stop, an open interaction is held. */
    public void pauseTime() {
        // The flag makes a clock started while the class is paused wait until reStartTime instead
        // of ticking.
        classPaused = true;
        handler.removeCallbacks(pauseTick);
        handler.removeCallbacks(interactionTick);
        // Status becomes 2 only when an interaction is open; otherwise it keeps its value.
        if (InteractionManager.getInstance().getCurrent() != null) status = STATUS_PAUSED;
    }

    public void reStartTime() {
        classPaused = false;
        if (InteractionManager.getInstance().getCurrent() != null) status = 1;
        // The clocks resume a full second after the restart, with their remaining seconds as they
        // were when paused.
        if (pauseClock) handler.postDelayed(pauseTick, 1000);
        if (interactionClock) handler.postDelayed(interactionTick, 1000);
    }

    public void timeDown(int time) {
        // Overrides the remaining pause seconds, so the next tick counts down from this value.
        pauseRemain = time;
    }

    public boolean isPauseFinish() {
        return pauseFinish;
    }

    public void startUploadProgress(boolean upload) {
        uploadProgress = upload;
    }

    public boolean isUploadProgress() {
        return uploadProgress;
    }

    public void showScheme(boolean isShow, String params, int type) {
        showScheme = isShow;
        schemeParams = params;
    }

    public void clearHelperData() {
        // Drops every pending tick of both clocks at once, before the flags are cleared.
        handler.removeCallbacksAndMessages(null);
        pauseClock = false;
        interactionClock = false;
        classPaused = false;
        curType = 0;
        status = 0;
        pauseFinish = false;
        pauseTime = DEFAULT_PAUSE_TIME;
        pauseRemain = pauseTime;
        // With interactionTime 0, openMarkpoint starts no time-limit clock until resetData sets a
        // new one.
        interactionTime = 0;
    }

    /** Reports the state of a step (status 2 submitted, 1 paused, 0 resumed) to the server. */
    public void doReportSecondScheme(int type, int status, int errorCode) {
        StudentClassRoomConfig config = StudentClassRoomConfig.getInstance();
        Map<String, Object> body = new HashMap<>();
        body.put("taskId", taskId);
        body.put("type", type);
        body.put("status", status);
        body.put("errorCode", errorCode);
        // This is the position from the last onProgressChanged, or 0 if none came since
        // startPlayer.
        body.put("progress", progress);
        // The classroom and student ids are read at the time of the call, not stored.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, "/api/v1/calendar/classrooms/"
                        + config.getClassRoomId() + "/students/" + config.getStudentId() + "/calendar/second_progress", body,
                new BaseRequestCallBack<BaseResBean>() {
                    @Override
                    public void successCallBack(BaseResBean resData) {
                    }

                    @Override
                    public void failedCallBack(int errCode, String errMsg) {
                        // A failed report is only logged; it is not kept and not sent again.
                        HLog.e(TAG, "second scheme report failed " + errCode + " " + errMsg);
                    }
                });
    }

    private void startPauseClock() {
        pauseClock = true;
        // Removing before posting keeps at most one pending tick, however often the clock is
        // started.
        handler.removeCallbacks(pauseTick);
        if (!classPaused) handler.postDelayed(pauseTick, 1000);
    }

    private void tickPause() {
        // A tick left over after a continue, or after any step other than 13, ends the clock
        // instead of counting.
        if (!pauseClock || curType != 13) {
            pauseClock = false;
            return;
        }
        // Clamped at zero. For example, with 1 second left this tick gives 0, sets pauseFinish,
        // reports 0 to the listener and posts no further tick.
        pauseRemain = Math.max(0, pauseRemain - 1);
        if (pauseRemain == 0) {
            pauseFinish = true;
            pauseClock = false;
        }
        if (timeListener != null) timeListener.onPauseTimeCallback(pauseRemain);
        if (pauseClock) handler.postDelayed(pauseTick, 1000);
    }

    private void startInteractionClock() {
        interactionClock = true;
        handler.removeCallbacks(interactionTick);
        if (!classPaused) handler.postDelayed(interactionTick, 1000);
    }

    private void tickInteraction() {
        if (!interactionClock) return;
        interactionRemain = Math.max(0, interactionRemain - 1);
        // Same as the pause clock: at zero the flag drops, the listener gets 0 once, and nothing
        // more is posted.
        if (interactionRemain == 0) interactionClock = false;
        // Status is passed along so that the listener can tell an open interaction (1) from one
        // held by a class pause (2).
        if (timeListener != null) timeListener.onInteractionTimeCallback(interactionRemain, interactionType, status);
        if (interactionClock) handler.postDelayed(interactionTick, 1000);
    }
}
