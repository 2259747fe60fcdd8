/*
 * Asks the server whether the current classroom desktop has a class evaluation, reporting its task
 * id and enable flag through EvaluationTaskIdCallback. The request is only made when the classroom
 * permission switch shows class evaluation; otherwise the method returns without calling the
 * callback. A progress dialog covers the request and is hidden on both success and failure.
 */
package com.xh.classevaluation.stu.viewmodel.task;

import com.xh.business_module.autority.ClassRoomPermissionManager;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.classevaluation.stu.bean.EvaluationTaskIdBean;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;

/**
 * <pre>
 *     @desc   : 质量评价task
 * </pre>
 */
public class StuGetEvaluationTask {

    /**
     * 获取taskId
     */
    public static void getEvaluationTaskId(final EvaluationTaskIdCallback callback) {
        // Returning here leaves the callback uncalled, so callers get no onFail while the feature
        // is switched off.
        if (!ClassRoomPermissionManager.getInstance().getSwitchInfo().isShowClassEvaluate()) {
            HLog.d("StuGetEvaluationTask", "课堂评价未开启");
            return;
        }
        CommonDialogHelper.getInstance().showProgress(true);
        String url = String.format("/api/v1/classrooms/%s/desktops/%s/classroom_evaluate_auth"
                , StudentClassRoomConfig.getInstance().getClassRoomId()
                , StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId());
        HLog.d("StuGetEvaluationTask", "学生获取课堂评价url : " + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("",
                HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<EvaluationTaskIdBean>() {
                    @Override
                    public void successCallBack(EvaluationTaskIdBean bean) {
                        CommonDialogHelper.getInstance().hideProgress();
                        HLog.d("StuGetEvaluationTask", "学生获取课堂评价url 成功：" + bean.toString());
                        if (bean.getCode() == 200) {
                            // On code 200 the callback gets the task id and enable flag from the
                            // response data; any other code goes to onFail with the server's
                            // message.
                            callback.onSuccess(bean.getData().getEvaluateTaskId(), bean.getData().isEnable());
                        } else {
                            callback.onFail(bean.getCode(), bean.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int i, String s) {
                        CommonDialogHelper.getInstance().hideProgress();
                        HLog.d("StuGetEvaluationTask", "学生获取课堂评价url 失败：" + "code" + i + "msg:" + s);
                        callback.onFail(i, s);
                    }
                });
    }

    /**
     * onSuccess receives the evaluation task id and whether it is enabled; onFail receives the
     * failure code and message.
     */
    public interface EvaluationTaskIdCallback {
        void onSuccess(String evaluationTaskId, boolean enable);

        void onFail(int code, String msg);
    }

}
