/*
 * Fetches, for the teacher side, a task's class-evaluation overview and one student's evaluation
 * detail from the HTTP API. Each call shows the shared progress dialog, builds a path from the
 * user and classroom ids held in ClassRoomConfig plus a desktop id and the task id, and sends it
 * through HttpBusinessBaseReq. Both callback paths hide the dialog, so every request that opens it
 * also closes it. A reply with business code 200 goes to the listener's success method; any other
 * code, or a transport failure, goes to its failure method, and only transport failures also show
 * a toast.
 */
package com.xh.classevaluation.tea.viewmodel.task;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.classevaluation.stu.bean.EvaluationDetailBean;
import com.xh.classevaluation.tea.bean.EvaluationStatisticBean;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.ToastUtils;
import com.xh.networkclient.HttpRequest;

import java.util.Locale;

public class TeaClassEvaluationTask {
    private static String TAG = "TeaClassEvaluationTask";


    //获取评价统计数据
    public static void getEvaluationStatistic(String taskId,String deskTopid, EvalustionStatisticListener listener) {
        CommonDialogHelper.getInstance().showProgress(true);
        //拼接请求URL
        String requestUrl = "/api/v1/tea/%s/classrooms/%s/desktops/%s/tasks/%s/classroom_evaluate/overview";
        // Placeholders fill in order: user id, classroom id, desktop id, task id; with only %s
        // conversions the locale does not change the output.
        String requestUrlId = String.format(Locale.getDefault(), requestUrl, ClassRoomConfig.getInstance().getUserId(), ClassRoomConfig.getInstance().getClassRoomId(),
                deskTopid, taskId);
        HLog.d(TAG, "老师获取评价统计url "  + requestUrlId);
        HttpBusinessBaseReq.baseHttpBusinessRequest("",
                HttpRequest.RequestMethod.GET, requestUrlId, null, new BaseRequestCallBack<EvaluationStatisticBean>() {
                    @Override
                    public void successCallBack(EvaluationStatisticBean result) {
                        CommonDialogHelper.getInstance().hideProgress();
                        // A reply that arrives with a code other than 200 is reported as a failure
                        // with the server's code and message, without a toast.
                        if (result.getCode() == 200){
                            HLog.d(TAG, "老师获取评价统计 成功: " + result.getCode());
                            if (listener != null) {
                                // The desktop id from the request is handed back so a caller
                                // issuing several overview requests can tell which desktop a reply
                                // belongs to.
                                listener.onStatisticSuccess(result,deskTopid);
                            }
                        }else {
                            if (listener != null) {
                                listener.onStatisticFailed(result.getCode(), result.getMsg());
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int errorNo, String errorMsg) {
                        CommonDialogHelper.getInstance().hideProgress();
                        HLog.d(TAG, "code: " + errorNo + " msg: " + errorMsg);
                        // Transport failures are shown to the user as well as passed to the
                        // listener.
                        ToastUtils.showShort("code: " + errorNo + " msg: " + errorMsg);
                        if (listener != null) {
                            listener.onStatisticFailed(errorNo, errorMsg);
                        }
                    }
                });
    }

    //获取学生评价详情
    public static void getEvaluationDetail(String taskId,int stuId, EvalustionDetailListener listener) {
        CommonDialogHelper.getInstance().showProgress(true);
        //拼接请求URL
        String requestUrl = "/api/v1/tea/%s/classrooms/%s/desktops/%s/tasks/%s/classroom_evaluate/stuDetail";
        // Unlike the overview request, the desktop id comes from the page currently selected in
        // ClassRoomConfig rather than from a parameter.
        String requestUrlId = String.format(Locale.getDefault(), requestUrl, ClassRoomConfig.getInstance().getUserId(), ClassRoomConfig.getInstance().getClassRoomId(),
                ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition(), taskId);

        // The student id travels as a query parameter of a POST whose body is null; stuId 12
        // appends "?stuId=12".
        requestUrlId = requestUrlId + "?stuId=" +stuId;
        HLog.d(TAG, "老师查看评价详情url "  + requestUrlId);
        HttpBusinessBaseReq.baseHttpBusinessRequest("",
                HttpRequest.RequestMethod.POST, requestUrlId, null, new BaseRequestCallBack<EvaluationDetailBean>() {
                    @Override
                    public void successCallBack(EvaluationDetailBean result) {
                        CommonDialogHelper.getInstance().hideProgress();
                        HLog.d(TAG, "老师查看评价详情 : " + result.toString());
                        if (result.getCode() == 200){
                            if (listener != null) {
                                listener.onGetDetaillSuccess(result);
                            }
                        }else {
                            if (listener != null) {
                                listener.onGetDetailFailed(result.getCode(), result.getMsg());
                            }
                        }

                    }

                    @Override
                    public void failedCallBack(int errorNo, String errorMsg) {
                        CommonDialogHelper.getInstance().hideProgress();
                        HLog.d(TAG, "code: " + errorNo + " msg: " + errorMsg);
                        ToastUtils.showShort("code: " + errorNo + " msg: " + errorMsg);
                        if (listener != null) {
                            listener.onGetDetailFailed(errorNo, errorMsg);
                        }
                    }
                });
    }


    /**
     * Receives the overview result; the listener may be null, in which case results are dropped
     * after the dialog is hidden.
     */
    public interface EvalustionStatisticListener {
        void onStatisticSuccess(EvaluationStatisticBean result,String deskTopid);

        void onStatisticFailed(int errorNo, String errorMsg);

    }

    /**
     * Receives the student detail result; the failure method gets either the server's code and
     * message or the transport error number and text.
     */
    public interface EvalustionDetailListener {
        void onGetDetaillSuccess(EvaluationDetailBean result);

        void onGetDetailFailed(int errorNo, String errorMsg);

    }
}
