/*
 * Issues the HTTP requests that start a PDF reading session and fetch its student feedback. Both
 * methods build a path from the user, classroom and current desktop ids in ClassRoomConfig and
 * report through a listener callback. startPdfReading posts and parses the raw JSON body itself,
 * while getAllPdfReadListInfo gets a ReadFeedbackResBean. In both, success needs body code 200,
 * and any other outcome goes to the failure callback.
 */
package com.xh.pdfmaterial.tea.model.task;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;
import com.xh.pdfmaterial.tea.bean.ReadFeedbackBean;
import com.xh.pdfmaterial.tea.bean.ReadFeedbackResBean;

import frame.utils.JSONUtil;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PdfMaterialTeaTask {
    static String TAG =PdfMaterialTeaTask.class.getSimpleName();
    public interface OnStartPDFMaterialListener {
        void onStartSuccess(String readingId);

        void onStartFailed(int code, String msg);
    }

    /**
     * On success, readingId is data.id from the response body, not listId.
     */
    public static void startPdfReading(String listId, int readMode,
                                       OnStartPDFMaterialListener listener) {
        int userId = ClassRoomConfig.getInstance().getUserId();
        String classRoomId = ClassRoomConfig.getInstance().getClassRoomId();
        String desktopId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();

        // Example: userId 7, classroom "c1", desktop "d2", listId "L9" and readMode 1 give
        // /api/v4/teachers/7/classrooms/c1/desktops/d2/readfeedbacks?readingId=L9&materialType=1;
        // Locale.ROOT keeps %d in ASCII digits.
        String url = String.format(Locale.ROOT,
                "/api/v4/teachers/%s/classrooms/%s/desktops/%s/readfeedbacks?readingId=%s&materialType=%d",
                userId, classRoomId, desktopId, listId, readMode);
        HLog.d(TAG, "请求开启 pdf材料 url: " + url);

        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url,
                null, new BaseRequestCallBack<String>() {

                    @Override
                    public void successCallBack(String response) {
                        HLog.d(TAG, "开启pdf材料成功： " + response);
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            int code = JSONUtil.getInt(jsonObj, "code");
                            // code is read from the JSON body, not the HTTP status; any value but
                            // 200 passes the body's msg to onStartFailed.
                            if (code == 200) {
                                JSONObject data = JSONUtil.getJSONObject(jsonObj, "data");
                                String readingId = JSONUtil.getString(data, "id");
                                if (listener != null) {
                                    listener.onStartSuccess(readingId);
                                }
                            } else {
                                String msg = JSONUtil.getString(jsonObj, "msg");
                                if (listener != null) {
                                    listener.onStartFailed(code, msg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            HLog.d(TAG, "解析异常" + e.getMessage());
                            if (listener != null) {
                                listener.onStartFailed(-1, "解析异常");
                            }
                        }


                    }

                    @Override
                    public void failedCallBack(int errCode, String errMsg) {
                        HLog.d(TAG, "开启研读失败： code: " + errCode + " msg: " + errMsg);
                        if (listener != null) {
                            listener.onStartFailed(errCode, errMsg);
                        }
                    }
                });
    }

    public interface OnGetAllInfoListener {

        void onSuccess(String readingId,
                       List<ReadFeedbackBean> readFeedbacks);

        void onFailed(int errCode, String errMsg);
    }

    /**
     * listId becomes the last path segment; on success, readingId and the student feedback list
     * both come from the response's data.
     */
    public static void getAllPdfReadListInfo(String listId,
                                             OnGetAllInfoListener listener) {
        int userId = ClassRoomConfig.getInstance().getUserId();
        String classRoomId = ClassRoomConfig.getInstance().getClassRoomId();
        String desktopId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();

        // Example: the same ids with listId "L9" give
        // /api/v1/teachers/7/classrooms/c1/desktops/d2/readfeedbacks/L9.
        String url = String.format(Locale.getDefault(),
                "/api/v1/teachers/%s/classrooms/%s/desktops/%s/readfeedbacks/%s",
                userId, classRoomId, desktopId, listId);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url,
                null, new BaseRequestCallBack<ReadFeedbackResBean>() {
                    @Override
                    public void successCallBack(ReadFeedbackResBean resBean) {
                        HLog.d(TAG, "研读列表成功: "+ resBean +" listener: " + listener);

                        // With a null listener, nothing but logging happens, even for a null or
                        // failed response.
                        if (listener != null) {
                            // A null response bean is reported as code -1.
                            if (resBean == null) {
                                listener.onFailed(-1, "返回数据为空!");
                                return;
                            }
                            HLog.d(TAG, "返回成功resBean： "+ resBean.toString());

                            if (resBean.getCode() == 200) {

                                listener.onSuccess(resBean.getData().getReadingId(),
                                        resBean.getData().getStudentReadFeedbacks());
                            } else {
                                // Any body code but 200 forwards the bean's code and msg.
                                listener.onFailed(resBean.getCode(), resBean.getMsg());
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int errCode, String errMsg) {
                        HLog.d(TAG, "研读列表失败code :"+ errCode + "msg: "+ errMsg);

                        if (listener != null) {
                            listener.onFailed(errCode, errMsg);
                        }
                    }
                });
    }

}
