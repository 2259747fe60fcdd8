/*
 * Bridges the calendar service library to this module's own listener helpers. init starts
 * CalendarServiceManager and registers five internal listeners. Each listener forwards one kind of
 * event (calendar fetch result, scheme opening, task refresh, upload end, scheme state change) to
 * the matching helper singleton, which calls whatever app listeners were added through the
 * add/remove methods here. The upload listener also keeps the last report it received, so
 * retryFailedProgress can hand it back to the service. clearAll undoes init, so init must run
 * again before events reach the helpers.
 */
package com.xh.stumoduleconfig.calendarservice;

import com.xh.business_module.db.TaskDetail;
import com.xh.calendar_service.CalendarServiceManager;
import com.xh.calendar_service.bean.CalendarBean;
import com.xh.calendar_service.bean.SchemeStateBean;
import com.xh.calendar_service.bean.ServiceReportBean;
import com.xh.calendar_service.helper.GetCalendarHelper;
import com.xh.calendar_service.helper.OpenSchemeHelper;
import com.xh.calendar_service.helper.SchemeStateHelper;
import com.xh.calendar_service.helper.TaskRefreshHelper;
import com.xh.calendar_service.helper.UploadHelper;

public class CalendarServiceModuleManager {

    /**
     * Volatile is what lets the double-checked locking in getInstance publish a fully built object
     * to other threads.
     */
    private volatile static CalendarServiceModuleManager instance;

    /**
     * Written on every upload callback, including ones that carry null, so it always holds the
     * most recent callback's report rather than the last real failure; it stays null until the
     * first upload callback.
     */
    private ServiceReportBean failedReportBean;

    /**
     * The outer null check skips locking once the instance exists; the inner check stops two
     * threads that both passed the outer check from each creating one.
     */
    public static CalendarServiceModuleManager getInstance() {
        if (instance == null) {
            synchronized (CalendarServiceModuleManager.class) {
                if (instance == null) {
                    instance = new CalendarServiceModuleManager();
                }
            }
        }
        return instance;
    }

    private CalendarServiceModuleManager() {
    }

    /**
     * The five internal listeners are final fields set at construction, so they already exist
     * here; until this runs, no service event reaches the helpers or their app listeners.
     */
    public void init(){
        CalendarServiceManager.getInstance().init();
        CalendarServiceManager.getInstance().addGetCalendarListener(iCalendarGetListener);
        CalendarServiceManager.getInstance().addOpenSchemeListener(iOpenSchemeListener);
        CalendarServiceManager.getInstance().addTaskRefreshListener(iTaskRefreshListener);
        CalendarServiceManager.getInstance().addUpLoadListener(iUploadListener);
        CalendarServiceManager.getInstance().addSchemeStateListener(iSchemeStateListener);
    }


    /**
     * 当获取日历成功/失败后数据回调
     */
    private final GetCalendarHelper.ICalendarGetListener iCalendarGetListener = new GetCalendarHelper.ICalendarGetListener() {
        @Override
        public void getCalendarSuccess(CalendarBean calendarBean) {
            // Only the report's effective time is passed on, and the bean and its report DTO are
            // dereferenced without null checks.
            IGetCalendarHelper.getInstance().doGetSuccess(calendarBean.getReportDTO().getEffectiveTime());
        }

        @Override
        public void getFailed(String msg) {
            IGetCalendarHelper.getInstance().doGetFailed(msg);
        }
    };

    /**
     * Both open variants are forwarded unchanged, the second one with its extra scheme string.
     */
    private final OpenSchemeHelper.IOpenSchemeListener iOpenSchemeListener = new OpenSchemeHelper.IOpenSchemeListener() {
        /**
         * 打开方案回调
         */
        @Override
        public void openScheme(TaskDetail taskDetail) {
            IOpenSchemeHelper.getInstance().openScheme(taskDetail);
        }

        /**
         * 带附加内容的打开方案回调
         */
        @Override
        public void openSedScheme(TaskDetail taskDetail, String openScheme) {
            IOpenSchemeHelper.getInstance().openSedScheme(taskDetail,openScheme);
        }
    };

    /**
     * 当刷新后数据回调
     */
    private final TaskRefreshHelper.ITaskRefreshListener iTaskRefreshListener = () -> ITaskRefreshHelper.getInstance().doRefresh();

    /**
     * 当上传结束后回调
     */
    private final UploadHelper.IUploadListener iUploadListener = (isFinished, isSuccess, failedReportBean) -> {
        // 需要重试的实体
        this.failedReportBean = failedReportBean;
        // Stays -1 when the report, its inner report bean or its scheme is missing; for example, a
        // callback with a null report calls doUpLoadFinish(isFinished, isSuccess, -1), which
        // EyeManager's type check never matches.
        int taskType = -1;
        if (failedReportBean != null && failedReportBean.getReportBean() != null && failedReportBean.getReportBean().getScheme() != null) {
            taskType = failedReportBean.getReportBean().getScheme().getTaskType();
        }
        IUploadHelper.getInstance().doUpLoadFinish(isFinished, isSuccess, taskType);
    };

    /**
     * These add/remove pairs only touch the helper singletons; app listeners added here stay
     * registered until removed or until clearAll drops the helpers' lists.
     */
    public void addGetCalendarListener(IGetCalendarHelper.ICalendarGetListener iCalendarGetListener) {
        IGetCalendarHelper.getInstance().addGetCalendarListener(iCalendarGetListener);
    }

    public void removeGetCalendarListener(IGetCalendarHelper.ICalendarGetListener iCalendarGetListener){
        IGetCalendarHelper.getInstance().removeGetCalendarListener(iCalendarGetListener);
    }

    public void addTaskRefreshListener(ITaskRefreshHelper.ITaskRefreshListener iTaskRefreshListener) {
        ITaskRefreshHelper.getInstance().addTaskRefreshListener(iTaskRefreshListener);
    }

    public void removeTaskRefreshListener(ITaskRefreshHelper.ITaskRefreshListener iTaskRefreshListener){
        ITaskRefreshHelper.getInstance().removeTaskRefreshListener(iTaskRefreshListener);
    }

    public void addUpLoadListener(IUploadHelper.IUploadListener iUploadListener) {
        IUploadHelper.getInstance().addUpLoadListener(iUploadListener);
    }

    public void removeUpLoadListener(IUploadHelper.IUploadListener iUploadListener){
        IUploadHelper.getInstance().removeUpLoadListener(iUploadListener);
    }

    public void addOpenSchemeListener(IOpenSchemeHelper.IOpenSchemeListener iOpenSchemeListener) {
        IOpenSchemeHelper.getInstance().addOpenSchemeListener(iOpenSchemeListener);
    }

    public void removeOpenSchemeListener(IOpenSchemeHelper.IOpenSchemeListener iOpenSchemeListener){
        IOpenSchemeHelper.getInstance().removeOpenSchemeListener(iOpenSchemeListener);
    }

    /**
     * 方案状态变化监听
     */
    SchemeStateHelper.ISchemeStateListener iSchemeStateListener = stateBean -> ISchemeStateHelper.getInstance().doStateChange(stateBean);

    public void addSchemeStateListener(ISchemeStateHelper.ISchemeStateListener iSchemeStateListener){
        ISchemeStateHelper.getInstance().addSchemeStateListener(iSchemeStateListener);
    }

    public void removeSchemeStateListener(ISchemeStateHelper.ISchemeStateListener iSchemeStateListener){
        ISchemeStateHelper.getInstance().removeSchemeStateListener(iSchemeStateListener);
    }

    /**
     * 课堂签到
     */
    public void startSign() {
        CalendarServiceManager.getInstance().startSign();
    }

    /**
     * 课堂评价
     */
    public void startClassEvaluation(){
        CalendarServiceManager.getInstance().startClassEvaluation();
    }

    /**
     * 课堂结束
     */
    public void activeEndClass() {
        CalendarServiceManager.getInstance().activeEndClass();
    }

    /**
     * 下一个
     */
    public void nextScheme() {
        // EyeManager calls this after a successful eye-protection upload to move on.
        CalendarServiceManager.getInstance().nextScheme();
    }

    public void setTaskFinishStates() {
        CalendarServiceManager.getInstance().setTaskFinishStates();
    }

    /**
     * 获取当前是哪个type
     * @return 状态，无状态时为-1
     */
    public int getSchemeType(){
        // Returns -1 when the service has no current scheme state, the same sentinel the upload
        // listener uses for an unknown task type.
        SchemeStateBean schemeStates = CalendarServiceManager.getInstance().getSchemeState();
        if(schemeStates == null){
            return -1;
        }
        return schemeStates.getType();
    }

    public boolean isLastOne(){
        return CalendarServiceManager.getInstance().isLastOne();
    }

    /**
     * The service is cleared first, then every helper's app listeners are dropped, then the
     * internal listeners are detached from the service, so after this no service event reaches app
     * code until init runs again.
     */
    public void clearAll(){
        CalendarServiceManager.getInstance().clearAll();
        //清除listener
        IOpenSchemeHelper.getInstance().clearListenerList();
        ISchemeStateHelper.getInstance().clearListenerList();
        IGetCalendarHelper.getInstance().clearListenerList();
        ITaskRefreshHelper.getInstance().clearListenerList();
        IUploadHelper.getInstance().clearListenerList();

        CalendarServiceManager.getInstance().removeGetCalendarListener(iCalendarGetListener);
        CalendarServiceManager.getInstance().removeOpenSchemeListener(iOpenSchemeListener);
        CalendarServiceManager.getInstance().removeTaskRefreshListener(iTaskRefreshListener);
        CalendarServiceManager.getInstance().removeUpLoadListener(iUploadListener);
        CalendarServiceManager.getInstance().removeSchemeStateListener(iSchemeStateListener);
    }


    /**
     * Passes the stored report as it is, which is null if no upload callback has arrived yet or
     * the last one carried none.
     */
    public void retryFailedProgress(){
        CalendarServiceManager.getInstance().retryFailedProgress(failedReportBean);
    }

}
