/*
 * Holds the loaded class calendar and an index into its steps, and passes its changes to five
 * listener lists. init fetches the calendar and resumes at the current index the server returns.
 * nextScheme, startSign and activeEndClass move the index, and each of them ends in openCurrent or
 * stateChanged, so state listeners hear the new step. Finishing a step posts a progress report,
 * and every upload result goes to the upload listeners together with its report, which
 * retryFailedProgress can send again. An index equal to the step count means the calendar has
 * ended.
 */
package com.xh.calendar_service;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.calendar_service.bean.CalendarBean;
import com.xh.calendar_service.bean.SchemeStateBean;
import com.xh.calendar_service.bean.ServiceReportBean;
import com.xh.calendar_service.helper.GetCalendarHelper;
import com.xh.calendar_service.helper.OpenSchemeHelper;
import com.xh.calendar_service.helper.SchemeStateHelper;
import com.xh.calendar_service.helper.TaskRefreshHelper;
import com.xh.calendar_service.helper.UploadHelper;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.networkclient.HttpRequest;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The class calendar (行事历) of the current classroom for this student: loads its steps, opens the current
 * one (telling the open-scheme listeners its task, and a micro-lesson's second-level schedule), advances
 * step by step and reports the student's progress to the server.
 * <ul>
 * <li>GET /api/v1/calendar/classrooms/{classroomId}/students/{studentId}/calendar → {@link CalendarBean}</li>
 * <li>POST the same path + /progress, body {schemeIndex, finished, taskId, taskType} → BaseResBean</li>
 * </ul>
 */
public class CalendarServiceManager {
    private static final String TAG = "CalendarServiceManager";
    /** Task type of a sign step. */
    public static final int TASK_TYPE_SIGN = 13;
    /** Sent when the last step ends with the class evaluation (data: classroom id). */
    public static final String ACTION_START_CLASS_EVALUATION = "action_start_class_evaluation";
    /**
     * Eager singleton, so the calendar, the index and all listener lists are shared by every
     * caller.
     */
    private static final CalendarServiceManager INSTANCE = new CalendarServiceManager();

    /**
     * Copy-on-write lists let a listener add or remove listeners while a loop is running, as
     * happens during openScheme. Each loop walks a snapshot and never throws
     * ConcurrentModificationException.
     */
    private final List<GetCalendarHelper.ICalendarGetListener> getCalendarListeners = new CopyOnWriteArrayList<>();
    private final List<OpenSchemeHelper.IOpenSchemeListener> openSchemeListeners = new CopyOnWriteArrayList<>();
    private final List<TaskRefreshHelper.ITaskRefreshListener> taskRefreshListeners = new CopyOnWriteArrayList<>();
    private final List<UploadHelper.IUploadListener> uploadListeners = new CopyOnWriteArrayList<>();
    private final List<SchemeStateHelper.ISchemeStateListener> schemeStateListeners = new CopyOnWriteArrayList<>();
    /**
     * Main-looper handler, used only to defer openSedScheme until the openScheme loop has
     * finished.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CalendarBean calendar;
    /**
     * The index ranges from 0 to size(); size() itself means the calendar has ended.
     */
    private int index;

    public static CalendarServiceManager getInstance() {
        return INSTANCE;
    }

    /** Loads the calendar of the current classroom and opens the step the student stands on. */
    public void init() {
        String classroomId = StudentClassRoomConfig.getInstance().getClassRoomId();
        // With no classroom id, no request is made and the listeners get getFailed("no
        // classroom").
        if (TextUtils.isEmpty(classroomId)) {
            for (GetCalendarHelper.ICalendarGetListener l : getCalendarListeners) l.getFailed("no classroom");
            return;
        }
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, path(classroomId), null,
                new BaseRequestCallBack<CalendarResBean>() {
                    @Override
                    public void successCallBack(CalendarResBean res) {
                        // A reply without code 200 or without data takes the failure path. A null
                        // reply reports code -1 and an empty message.
                        if (res == null || res.getCode() != 200 || res.data == null) {
                            failedCallBack(res == null ? -1 : res.getCode(), res == null ? "" : res.getMsg());
                            return;
                        }
                        calendar = res.data;
                        // A missing reportDTO starts at step 0. An index of size() or more opens
                        // nothing, and the state listeners get type -1.
                        index = res.data.getReportDTO() == null ? 0 : res.data.getReportDTO().getCurrentIndex();
                        for (GetCalendarHelper.ICalendarGetListener l : getCalendarListeners) l.getCalendarSuccess(calendar);
                        // The calendar listeners receive the calendar before its current step
                        // opens.
                        openCurrent();
                    }

                    @Override
                    public void failedCallBack(int errCode, String errMsg) {
                        HLog.e(TAG, "calendar failed " + errCode + " " + errMsg);
                        for (GetCalendarHelper.ICalendarGetListener l : getCalendarListeners) l.getFailed(errMsg);
                    }
                });
    }

    public void clearAll() {
        // The listener lists are kept, and no state change is announced.
        calendar = null;
        index = 0;
    }

    public void addGetCalendarListener(GetCalendarHelper.ICalendarGetListener l) {
        // Null and duplicate registrations are ignored; the other add methods do the same.
        if (l != null && !getCalendarListeners.contains(l)) getCalendarListeners.add(l);
    }

    public void removeGetCalendarListener(GetCalendarHelper.ICalendarGetListener l) {
        getCalendarListeners.remove(l);
    }

    public void addOpenSchemeListener(OpenSchemeHelper.IOpenSchemeListener l) {
        if (l != null && !openSchemeListeners.contains(l)) openSchemeListeners.add(l);
    }

    public void removeOpenSchemeListener(OpenSchemeHelper.IOpenSchemeListener l) {
        openSchemeListeners.remove(l);
    }

    public void addTaskRefreshListener(TaskRefreshHelper.ITaskRefreshListener l) {
        if (l != null && !taskRefreshListeners.contains(l)) taskRefreshListeners.add(l);
    }

    public void removeTaskRefreshListener(TaskRefreshHelper.ITaskRefreshListener l) {
        taskRefreshListeners.remove(l);
    }

    public void addUpLoadListener(UploadHelper.IUploadListener l) {
        if (l != null && !uploadListeners.contains(l)) uploadListeners.add(l);
    }

    public void removeUpLoadListener(UploadHelper.IUploadListener l) {
        uploadListeners.remove(l);
    }

    public void addSchemeStateListener(SchemeStateHelper.ISchemeStateListener l) {
        if (l != null && !schemeStateListeners.contains(l)) schemeStateListeners.add(l);
    }

    public void removeSchemeStateListener(SchemeStateHelper.ISchemeStateListener l) {
        schemeStateListeners.remove(l);
    }

    /** Reports the current step done and opens the next one (or ends the calendar after the last). */
    public void nextScheme() {
        // Does nothing without a calendar or once it has ended. With 3 steps at index 2, it
        // reports step 2 as finished, moves to index 3, opens nothing and announces type -1.
        if (calendar == null || index >= size()) return;
        report(index, true);
        index++;
        openCurrent();
    }

    /** Jumps to the next sign step and opens it. */
    public void startSign() {
        if (calendar == null) return;
        // The search starts at the current step itself. When no sign step follows, the index stays
        // where it is and no listener is called.
        for (int i = index; i < size(); i++) {
            if (calendar.getSchemes().get(i).getTaskType() == TASK_TYPE_SIGN) {
                index = i;
                openCurrent();
                return;
            }
        }
    }

    /** The last step is done: the calendar ends and the class evaluation opens. */
    public void startClassEvaluation() {
        // activeEndClass returns early when the calendar is already over, but the evaluation
        // message below is sent either way.
        activeEndClass();
        ContextMessage.sendMsg(ACTION_START_CLASS_EVALUATION, StudentClassRoomConfig.getInstance().getClassRoomId());
    }

    /** The student ends the class: the current step is reported done and the calendar ends. */
    public void activeEndClass() {
        if (calendar == null || index >= size()) return;
        report(index, true);
        // Jumping to size() makes getSchemeState return null, so stateChanged announces type -1.
        index = size();
        stateChanged();
    }

    /** The current step's task is done (the calendar stays on it). */
    public void setTaskFinishStates() {
        if (calendar == null || index >= size()) return;
        // The index is unchanged, so the current step stays open after its report.
        report(index, true);
        for (TaskRefreshHelper.ITaskRefreshListener l : taskRefreshListeners) l.onTaskRefresh();
    }

    /** The current step's state, or null when there is none (no calendar, or it ended). */
    public SchemeStateBean getSchemeState() {
        if (calendar == null || index >= size()) return null;
        SchemeStateBean bean = new SchemeStateBean();
        // The state is always level 1 and enabled; status and secondType keep their default of 0.
        bean.setLevel(1);
        bean.setType(calendar.getSchemes().get(index).getTaskType());
        bean.setEnable(true);
        return bean;
    }

    public boolean isLastOne() {
        // With 3 steps this is true at index 2 and after the end at index 3. An empty step list
        // also counts as the last one, because 0 >= -1.
        return calendar != null && index >= size() - 1;
    }

    /** Sends a report whose upload failed again. */
    public void retryFailedProgress(ServiceReportBean reportBean) {
        // A null report, or one without an inner ReportBean, is ignored.
        if (reportBean != null && reportBean.getReportBean() != null) upload(reportBean);
    }

    private int size() {
        // A null calendar or step list counts as 0 steps, which every guard treats as ended.
        return calendar == null || calendar.getSchemes() == null ? 0 : calendar.getSchemes().size();
    }

    private void openCurrent() {
        if (index < size()) {
            CalendarBean.SchemeBean scheme = calendar.getSchemes().get(index);
            // Copies the step's ids, teacher size and sub-task map into the TaskDetail that the
            // listeners receive.
            TaskDetail task = new TaskDetail(scheme.getTaskId(), scheme.getTaskType(), scheme.getDesktopId());
            task.setSourceId(scheme.getSourceId());
            task.setTeaWidth(scheme.getTeaWidth());
            task.setTeaHeight(scheme.getTeaHeight());
            task.setSubTaskIdRelationMap(scheme.getSubTaskIdRelationMap());
            // Only steps with a non-empty second-level JSON get the deferred openSedScheme call.
            if (!TextUtils.isEmpty(scheme.getSecondScheme())) {
                // after the step's screen has set itself up for it (its listeners join during openScheme)
                handler.post(() -> {
                    // The list is read when the Runnable runs, so a listener that registered
                    // inside openScheme also receives the second-level schedule, with the same
                    // task object.
                    for (OpenSchemeHelper.IOpenSchemeListener l : openSchemeListeners) l.openSedScheme(task, scheme.getSecondScheme());
                });
            }
            // openScheme runs synchronously, before the posted openSedScheme.
            for (OpenSchemeHelper.IOpenSchemeListener l : openSchemeListeners) l.openScheme(task);
        }
        // This runs even when no step was opened, so reaching the end is announced too.
        stateChanged();
    }

    private void stateChanged() {
        SchemeStateBean state = getSchemeState();
        if (state == null) {
            state = new SchemeStateBean();
            state.setLevel(1);
            // Type -1 tells the state listeners that there is no current step.
            state.setType(-1);
        }
        for (SchemeStateHelper.ISchemeStateListener l : schemeStateListeners) l.onStateChange(state);
    }

    private void report(int schemeIndex, boolean finished) {
        // The index must be valid; both callers check index < size() before calling.
        upload(new ServiceReportBean(new ServiceReportBean.ReportBean(schemeIndex, finished, calendar.getSchemes().get(schemeIndex))));
    }

    private void upload(ServiceReportBean report) {
        ServiceReportBean.ReportBean r = report.getReportBean();
        ProgressBody body = new ProgressBody();
        body.schemeIndex = r.getSchemeIndex();
        body.finished = r.isFinished();
        // Without a scheme, taskId stays null and taskType stays 0 in the body.
        if (r.getScheme() != null) {
            body.taskId = r.getScheme().getTaskId();
            body.taskType = r.getScheme().getTaskType();
        }
        // The classroom id is read at upload time, so a retried report goes to the classroom that
        // is current then.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST,
                path(StudentClassRoomConfig.getInstance().getClassRoomId()) + "/progress", body,
                new BaseRequestCallBack<BaseResBean>() {
                    @Override
                    public void successCallBack(BaseResBean res) {
                        // A transport success whose code is not 200 is reported as a failed
                        // upload.
                        boolean ok = res != null && res.getCode() == 200;
                        // The report is handed over on success as well; listeners use isSuccess to
                        // decide whether to keep it for retryFailedProgress.
                        for (UploadHelper.IUploadListener l : uploadListeners) l.onUpload(r.isFinished(), ok, report);
                    }

                    @Override
                    public void failedCallBack(int errCode, String errMsg) {
                        for (UploadHelper.IUploadListener l : uploadListeners) l.onUpload(r.isFinished(), false, report);
                    }
                });
    }

    private static String path(String classroomId) {
        // For example, classroom "c1" and student "s1" give
        // /api/v1/calendar/classrooms/c1/students/s1/calendar; the progress upload appends
        // /progress.
        return "/api/v1/calendar/classrooms/" + classroomId + "/students/" + StudentClassRoomConfig.getInstance().getStudentId() + "/calendar";
    }

    /**
     * Response of the calendar GET; init reads the code and message from BaseResBean and the
     * calendar from data.
     */
    static class CalendarResBean extends BaseResBean {
        CalendarBean data;
    }

    /**
     * Request body of a progress upload, with the fields schemeIndex, finished, taskId and
     * taskType filled from a ReportBean.
     */
    static class ProgressBody {
        int schemeIndex;
        boolean finished;
        String taskId;
        int taskType;
    }
}
