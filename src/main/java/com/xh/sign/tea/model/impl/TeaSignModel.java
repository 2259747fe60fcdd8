/*
 * Sends the teacher's four sign requests through HttpBusinessBaseReq and turns each reply into a
 * presenter callback instead of a return value: enter (signState POST), detail (signDetail GET),
 * music switch (signMusic PUT) and finish (signFinish PUT). Every success callback first checks
 * for code 200 and treats a null body as code 500 with an empty message. Transport failures pass
 * the request layer's code and message through unchanged. Flags given to a call (isRefresh, open,
 * isFinishAssc) are captured by its anonymous callback and handed back with the result, so the
 * presenter can tell which call answered.
 */
package com.xh.sign.tea.model.impl;

import com.xh.business_module.bean.BaseTaskDetailReqBean;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;
import com.xh.sign.common.bean.SimpleClassDetailDataBean;
import com.xh.sign.tea.bean.SignStuListResBean;
import com.xh.sign.tea.model.ITeaSignModel;
import com.xh.sign.tea.presenter.ITeaSignPresenterNew;

import java.util.Locale;

/**
 * 老师端点到接口：进入点到、点到详情、背景音乐开关、结束点到。
 */
public class TeaSignModel implements ITeaSignModel {
    private static final String TAG = "TeaSignModel";
    /**
     * All four requests report to this presenter; the constructor sets it once.
     */
    private final ITeaSignPresenterNew mPresenter;

    /** {code, msg} */
    public static class StateResBean {
        /**
         * Response type shared by the signState and signMusic replies; only code and msg are read.
         */
        int code;
        String msg;
    }

    /** {code, msg, data: SignStuListResBean} */
    public static class SignDetailResBean {
        int code;
        String msg;
        SignStuListResBean data;
    }

    /** {code, msg, data: SimpleClassDetailDataBean} */
    public static class FinishResBean {
        int code;
        String msg;
        SimpleClassDetailDataBean data;
    }

    public TeaSignModel(ITeaSignPresenterNew presenter) {
        mPresenter = presenter;
    }

    @Override
    public void postSignState(int userId, String classRoomId, String taskId) {
        // Locale.ROOT keeps %d in ASCII digits whatever the device locale is. Unlike the other
        // desktop-scoped calls, the desktop segment comes from the desktop at the current
        // ViewPager position, not from a request bean. For example, userId 12, classroom c1 and
        // task t9 give /api/v4/teachers/12/classrooms/c1/desktops/{that
        // desktop}/tasks/t9/signState.
        String url = String.format(Locale.ROOT,
                "/api/v4/teachers/%d/classrooms/%s/desktops/%s/tasks/%s/signState",
                userId, classRoomId, ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition(), taskId);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, null,
                new BaseRequestCallBack<StateResBean>() {
                    @Override
                    public void successCallBack(StateResBean bean) {
                        if (bean != null && bean.code == 200) {
                            mPresenter.postStateSuccess();
                        } else {
                            mPresenter.postStateFailed(bean == null ? 500 : bean.code, bean == null ? "" : bean.msg);
                        }
                    }

                    @Override
                    public void failedCallBack(int errCode, String errMsg) {
                        mPresenter.postStateFailed(errCode, errMsg);
                    }
                });
    }

    @Override
    public void getSignTaskDetail(boolean isRefresh, BaseTaskDetailReqBean bean) {
        String url = String.format(Locale.ROOT,
                "/api/v4/teachers/%d/classrooms/%s/desktops/%s/tasks/%s/signDetail",
                bean.getUserId(), bean.getClassroomId(), bean.getDesktopId(), bean.getTaskId());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null,
                new BaseRequestCallBack<SignDetailResBean>() {
                    @Override
                    public void successCallBack(SignDetailResBean res) {
                        // A 200 reply without data still counts as a failure, so
                        // getSignTaskSuccess always receives a non-null bean.
                        if (res != null && res.code == 200 && res.data != null) {
                            mPresenter.getSignTaskSuccess(isRefresh, res.data);
                        } else {
                            // Detail failures pass null as the data argument, both here and in the
                            // transport-failure path.
                            mPresenter.getSignTaskFailed(res == null ? 500 : res.code, res == null ? "" : res.msg, null);
                        }
                    }

                    @Override
                    public void failedCallBack(int errCode, String errMsg) {
                        HLog.d(TAG, "getSignTaskDetail failed " + errCode + " " + errMsg);
                        mPresenter.getSignTaskFailed(errCode, errMsg, null);
                    }
                });
    }

    @Override
    public void setMusicPlayOrPaused(String taskId, boolean open) {
        ClassRoomConfig config = ClassRoomConfig.getInstance();
        // This URL has no desktop segment; the user and classroom come from ClassRoomConfig, and
        // the switch is sent as isOpen=1 or 0. For example, open=true for task t9 ends in
        // tasks/t9/signMusic?isOpen=1.
        String url = String.format(Locale.ROOT,
                "/api/v4/teachers/%d/classrooms/%s/tasks/%s/signMusic?isOpen=%d",
                config.getUserId(), config.getClassRoomId(), taskId, open ? 1 : 0);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT, url, null,
                new BaseRequestCallBack<StateResBean>() {
                    @Override
                    public void successCallBack(StateResBean bean) {
                        if (bean != null && bean.code == 200) {
                            mPresenter.setMusicSuccess(open);
                        } else {
                            // open is echoed on failure too, so the callback reports which state
                            // was requested.
                            mPresenter.setMusicFailed(open, bean == null ? 500 : bean.code, bean == null ? "" : bean.msg);
                        }
                    }

                    @Override
                    public void failedCallBack(int errCode, String errMsg) {
                        mPresenter.setMusicFailed(open, errCode, errMsg);
                    }
                });
    }

    @Override
    public void finishSignTask(BaseTaskDetailReqBean bean, boolean isFinishAssc) {
        String url = String.format(Locale.ROOT,
                "/api/v4/teachers/%d/classrooms/%s/desktops/%s/tasks/%s/signFinish",
                bean.getUserId(), bean.getClassroomId(), bean.getDesktopId(), bean.getTaskId());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT, url, null,
                new BaseRequestCallBack<FinishResBean>() {
                    @Override
                    public void successCallBack(FinishResBean res) {
                        if (res != null && res.code == 200) {
                            // Unlike signDetail, a 200 reply without data still succeeds: an empty
                            // SimpleClassDetailDataBean is passed instead, so finishSuccess never
                            // gets null.
                            mPresenter.finishSuccess(res.data == null ? new SimpleClassDetailDataBean() : res.data, isFinishAssc);
                        } else {
                            mPresenter.finishFailed(res == null ? 500 : res.code, res == null ? "" : res.msg, null);
                        }
                    }

                    @Override
                    public void failedCallBack(int errCode, String errMsg) {
                        mPresenter.finishFailed(errCode, errMsg, null);
                    }
                });
    }
}
