/*
 * Network access for the student sign-in flow, called by the presenter it reports back to. One
 * call reads the sign task and the other submits the student's sign-in. Each builds a REST path
 * from the request bean and sends it through HttpBusinessBaseReq. Each reports success only when
 * the reply has code 200 and non-null data. A null reply is reported as code 500 with a local
 * message, and any other reply or transport error goes to the presenter's failure callback.
 */
package com.xh.sign.stu.model.impl;

import com.xh.business_module.bean.BaseTaskDetailReqBean;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.business_module.log.CustomLogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;
import com.xh.sign.common.bean.SignResultInfo;
import com.xh.sign.common.bean.SignResultResBean;
import com.xh.sign.common.bean.SignStateInfo;
import com.xh.sign.common.bean.SignStateResBean;
import com.xh.sign.stu.model.IStuSignModel;
import com.xh.sign.stu.presenter.IStuSignPresenterNew;

import java.util.Locale;

/**
 * <pre>
 * desc : 学生端签到
 * </pre>
 */
public class StuSignModel implements IStuSignModel {
    private static final String TAG = "StuSignModel";
    /**
     * Receives every result of both requests; a model is bound to one presenter for its lifetime.
     */
    private IStuSignPresenterNew mPresenter;

    public StuSignModel(IStuSignPresenterNew presenter) {
        mPresenter = presenter;
    }

    /**
     * 获取点到信息
     * @param requestBean 请求参数
     */
    @Override
    public void getSignTask(BaseTaskDetailReqBean requestBean, boolean isFirst) {
        String taskId = requestBean.getTaskId();
        String desktopId = requestBean.getDesktopId();
        String classRoomId = requestBean.getClassroomId();
        int userId = requestBean.getUserId();
        // Locale.ROOT keeps the %d user id in ASCII digits whatever the device locale is. The task
        // id appears twice, in the path and in the query string.
        String url = String.format(Locale.ROOT,
                "/api/v4/classrooms/%s/desktops/%s/tasks/%s/signTask?taskId=%s&userId=%d",
                classRoomId, desktopId, taskId, taskId, userId);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null,
                new BaseRequestCallBack<SignStateResBean>() {
                    @Override
                    public void successCallBack(SignStateResBean bean) {
                        HLog.d(TAG, "获取点到任务成功: " + bean);
                        if (bean == null) { // 返回数据为空
                            mPresenter.getSignTaskFailed(500, "获取点到任务为空");
                            return;
                        }

                        // A 200 reply without data counts as a failure and passes on the server's
                        // own code and message.
                        if (bean.getCode() == 200 && null != bean.getData()) {
                            // 获取点到信息成功
                            SignStateInfo data = bean.getData();
                            // isFirst is passed back unchanged so the presenter can tell the first
                            // load from later ones.
                            mPresenter.getSignTaskSuccess(data, isFirst);
                        } else {
                            // 获取点到信息失败
                            mPresenter.getSignTaskFailed(bean.getCode(), bean.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int errorCode, String errorMessage) {
                        // Transport and server errors reach the presenter through the same failure
                        // path as a bad reply.
                        mPresenter.getSignTaskFailed(errorCode, errorMessage);
                    }
                });
    }

    /**
     * 学生点到上行请求
     * @param requestBean 请求参数
     */
    @Override
    public void doSign(BaseTaskDetailReqBean requestBean) {
        int userId = requestBean.getUserId();
        String classroomId = requestBean.getClassroomId();
        String desktopId = requestBean.getDesktopId();
        String taskId = requestBean.getTaskId();
        // 拼接url地址
        String url = String.format(Locale.ROOT,
                "/api/v4/students/%d/classrooms/%s/desktops/%s/tasks/%s/sign",
                userId, classroomId, desktopId, taskId);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, requestBean,
                new BaseRequestCallBack<SignResultResBean>() {
                    @Override
                    public void successCallBack(SignResultResBean bean) {
                        CustomLogHelper.logWithSave2Local("wwww", "学生接口点到成功: " + bean);
                        if (bean == null) {
                            mPresenter.doSignFailed(500, "学生点到服务端返回为空");
                            return;
                        }

                        if (bean.getCode() == 200 && null != bean.getData()) {
                            SignResultInfo data = bean.getData();
                            // Only the rank, user name and advance flag are passed on; other
                            // fields of the result are dropped here.
                            mPresenter.doSignSuccess(data.getRankNum(), data.getUserName(), data.isAdvance());
                        } else {
                            // This path runs for a non-200 code or a reply without data, using the
                            // server's code and message.
                            mPresenter.doSignFailed(bean.getCode(), bean.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int errorCode, String errorMessage) {
                        mPresenter.doSignFailed(errorCode, errorMessage);
                    }
                });
    }
}
