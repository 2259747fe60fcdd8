/*
 * Makes the HTTP calls behind a student's class evaluation: reading the evaluation detail and
 * posting the answers. Both calls use the same URL, built from the current student, classroom,
 * desktop and task ids. Posting with notes takes two stages: uploadEvaluation batch-uploads the
 * note files, replaces each note's local path with the returned URL, and then calls
 * sendEvaluation. uploadEvaluation and getEvaluationDetail show a global progress dialog, and the
 * request callbacks hide it. Results go to the two listener interfaces declared here, which
 * StuClassEvaluationViewModel implements.
 */
package com.xh.classevaluation.stu.viewmodel.task;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.classevaluation.stu.bean.EvaluationDetailBean;
import com.xh.classevaluation.stu.bean.EvaluationSubmitBean;
import com.xh.comm.manager.UploadFileManager;
import com.xh.common.base.BaseResBean;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * <pre>
 *     @desc   : task
 * </pre>
 */
public class StuClassEvaluationTask {
    private static String TAG = StuClassEvaluationTask.class.getSimpleName();


    /**
     * Submit outcome; sendEvaluation passes an empty message on success.
     */
    public interface EvalustionSubmitListener {
        public void onSubmitSuccess(String msg);

        public void onSubmitFailed(int code, String msg);
    }

    /**
     * Detail outcome; success carries the whole response bean, whose code was 200.
     */
    public interface EvalustionDetailListener {
        public void onGetDetaillSuccess(EvaluationDetailBean bean);

        public void onGetDetailFailed(int code, String msg);
    }

    /**
     * 学生端提交评价
     *
     * @param taskId 课堂评价id
     */
    public static void uploadEvaluation(String taskId, EvaluationSubmitBean bean, EvalustionSubmitListener listener) {
        CommonDialogHelper.getInstance().showProgress(true);
        // 文件列表
        List<String> files = new ArrayList<>();
        // Collects the content of each type-2 answer, which at this point holds a local file path,
        // in list order.
        List<EvaluationSubmitBean.EvaluateAnswer> list = bean.getList();
        for (int i = 0; i < bean.getList().size(); i++) {
            if (list.get(i).getType() == 2) {
                files.add(list.get(i).getContent());
            }
        }
        // The success callback maps URLs back by position, so it relies on urlList following the
        // order of files. Example: answers [text, note A, text, note B] give files [A, B], and
        // urlList[0] and urlList[1] then replace the contents of A and B.
        UploadFileManager.getInstance().batchUpload(files, new UploadFileManager.UploadFileResultObserver() {
            @Override
            public void onBatchSuccessCallBack(List<String> urlList) {
                int index = 0;
                for (int i = 0; i < bean.getList().size(); i++) {
                    if (bean.getList().get(i).getType() == 2) {
                        bean.getList().get(i).setContent(urlList.get(index));
                        index++;
                    }
                }
                HLog.d(TAG, bean.toString());
                sendEvaluation(taskId, bean, listener);
            }

            @Override
            public void onFailedCallBack(String path, int code, String msg) {
                CommonDialogHelper.getInstance().hideProgress();
                listener.onSubmitFailed(code, "评价失败: " + msg);
                HLog.d(TAG, " 评价笔记上传失败 code: " + code + "msg: " + msg);
            }
        }, true);
    }

    /**
     * @description 提交评价
     **/
    public static void sendEvaluation(String taskId, EvaluationSubmitBean bean, EvalustionSubmitListener listener) {
        // Same URL as getEvaluationDetail; POST submits the answers, while GET reads them.
        String url = String.format(Locale.getDefault(), "/api/v1/stu/%s/classrooms/%s/desktops/%s/tasks/%s/classroom_evaluate",
                StudentClassRoomConfig.getInstance().getStudentId(),
                StudentClassRoomConfig.getInstance().getClassRoomId(),
                StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId(),
                taskId);
        HLog.d(TAG, "发送评价url " + url + " bean： " + bean.toString());
        HttpBusinessBaseReq.baseHttpBusinessRequest("",
                HttpRequest.RequestMethod.POST, url, bean, new BaseRequestCallBack<BaseResBean>() {
                    @Override
                    public void successCallBack(BaseResBean baseResBean) {
                        CommonDialogHelper.getInstance().hideProgress();
                        // A delivered response counts as failure unless its code is 200, and the
                        // server's code and message are passed on.
                        if (baseResBean.getCode() == 200) {
                            HLog.d(TAG, "发送评价 成功: " + baseResBean.getCode());
                            if (listener != null) {
                                listener.onSubmitSuccess("");
                            }
                        } else {
                            if (listener != null) {
                                listener.onSubmitFailed(baseResBean.getCode(), baseResBean.getMsg());
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int i, String s) {
                        CommonDialogHelper.getInstance().hideProgress();
                        HLog.d(TAG, "code: " + i + " msg: " + s);
                        if (listener != null) {
                            listener.onSubmitFailed(i, s);
                        }
                    }
                });
    }

    /**
     * 学生获取课堂评价详情
     */
    public static void getEvaluationDetail(String taskId, EvalustionDetailListener listener) {
        // Shows the dialog itself; both callbacks hide it.
        CommonDialogHelper.getInstance().showProgress(true);
        String url = String.format(Locale.getDefault(), "/api/v1/stu/%s/classrooms/%s/desktops/%s/tasks/%s/classroom_evaluate",
                StudentClassRoomConfig.getInstance().getStudentId(),
                StudentClassRoomConfig.getInstance().getClassRoomId(),
                StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId(),
                taskId);
        HLog.d(TAG, "学生评价详情url " + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("",
                HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<EvaluationDetailBean>() {
                    @Override
                    public void successCallBack(EvaluationDetailBean bean) {
                        CommonDialogHelper.getInstance().hideProgress();
                        HLog.d(TAG, "学生评价详情 : " + bean.toString());
                        // Only code 200 counts as success; the listener decides between template
                        // and detail.
                        if (bean.getCode() == 200) {
                            if (listener != null) {
                                listener.onGetDetaillSuccess(bean);
                            }
                        } else {
                            if (listener != null) {
                                listener.onGetDetailFailed(bean.getCode(), bean.getMsg());
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int i, String s) {
                        CommonDialogHelper.getInstance().hideProgress();
                        HLog.d(TAG, "code: " + i + " msg: " + s);
                        if (listener != null) {
                            listener.onGetDetailFailed(i, s);
                        }
                    }
                });
    }


}
