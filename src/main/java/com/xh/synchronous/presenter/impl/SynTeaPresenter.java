/*
 * Drives the teacher's sync screen. setSynState shows a progress dialog and PUTs the requested
 * state, the task type set earlier and the current desktop id to the task's sync-state path. On a
 * 200 reply it tells the view the new state. When that state is 0, it first starts the keep-sync
 * service and a fresh recording, and hands the view the recorder's listener so answer-area events
 * reach the timeline. Any other reply, or a transport failure, goes to the view's failure dialog.
 * setTaskType must be called before setSynState, or 0 is sent as the task type.
 */
package com.xh.synchronous.presenter.impl;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.base.BaseResBean;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.manager.RelationManager;
import com.xh.networkclient.HttpRequest;
import com.xh.synchronous.manager.MicroRecordManager;
import com.xh.synchronous.ui.ISynTeacherView;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.Locale;

/**
 * Teacher sync screen: sets the sync state of the task on the server (0 started, 1 ended) and
 * runs the micro-lesson recorder while the sync is on.
 */
public class SynTeaPresenter extends XhBasePresenter<ISynTeacherView> {
    static final String SYNC_STATE = "/api/v3/sync/teachers/%d/classrooms/%s/tasks/%s/sync-state";
    private int mTaskType;
    private String mTaskId;
    /**
     * One recorder per presenter; start clears its timeline, so each successful start of a sync
     * records from empty.
     */
    private final MicroRecordManager mMicroRecordManager = new MicroRecordManager();

    static class SynStateReqBean {
        int state;
        int taskType;
        String desktopId;

        SynStateReqBean(int state, int taskType, String desktopId) {
            this.state = state;
            this.taskType = taskType;
            this.desktopId = desktopId;
        }
    }

    public void setTaskType(int taskType) {
        mTaskType = taskType;
    }

    public void setTaskId(String taskId) {
        mTaskId = taskId;
    }

    public String getTaskId() {
        return mTaskId;
    }

    public void setSynState(int state, String taskId) {
        CommonDialogHelper.getInstance().showProgress(false);
        ClassRoomConfig config = ClassRoomConfig.getInstance();
        // The taskId argument, not mTaskId, goes into the path.
        String path = String.format(Locale.ROOT, SYNC_STATE, config.getUserId(), config.getClassRoomId(), taskId);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT, path,
                new SynStateReqBean(state, mTaskType, config.getDesktopIdByViewPagerPosition()),
                new BaseRequestCallBack<BaseResBean>() {
                    @Override
                    public void successCallBack(BaseResBean res) {
                        // Replies that arrive after mView has been cleared are dropped.
                        if (mView == null) return;
                        if (res != null && res.getCode() == 200) {
                            // Only the start state begins recording; a successful end leaves the
                            // recorder running until stopMicroRecord is called.
                            if (state == 0) {
                                StartServiceHelper.getInstance().startKeepSyncIntentService();
                                mMicroRecordManager.start();
                                mView.initMicroRecordImageListener(mMicroRecordManager.getRecordListener());
                            }
                            mView.setSynStateSuccess(state);
                        } else {
                            mView.showFailedDialog(state, taskId, res == null ? -1 : res.getCode(), res == null ? "" : res.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int errCode, String errMsg) {
                        if (mView != null) mView.showFailedDialog(state, taskId, errCode, errMsg);
                    }
                });
    }

    public void stopMicroRecord() {
        mMicroRecordManager.stop();
    }

    public MicroRecordManager getMicroRecordManager() {
        return mMicroRecordManager;
    }

    public int getTotalStudentCount() {
        // Returns 0 when the relation manager has no student list, instead of failing on null.
        return RelationManager.getInstance().getAllStudentClassItems() == null ? 0
                : RelationManager.getInstance().getAllStudentClassItems().size();
    }
}
