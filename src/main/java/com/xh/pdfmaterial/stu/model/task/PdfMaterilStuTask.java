/*
 * Builds student-scoped REST paths from the current classroom config and sends two requests
 * through the shared business HTTP helper: a GET that reads the feedback status for a reading
 * task, and a POST that submits a chosen score. A response with code 200 is unwrapped and passed
 * to a caller-supplied listener. Any other code, an empty bean, a JSON parse error or a transport
 * failure goes to the listener's failure method instead. Neither method keeps state; both read the
 * student, classroom and desktop ids from StudentClassRoomConfig at call time, so those must be
 * set first.
 */
package com.xh.pdfmaterial.stu.model.task;

import android.text.TextUtils;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.networkclient.HttpRequest;
import com.xh.pdfmaterial.stu.bean.StuCognitionStatusBean;
import com.xuehai.provider.core.db.CPVDUserData;

import frame.utils.JSONUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PdfMaterilStuTask {
    private static final String TAG = PdfMaterilStuTask.class.getSimpleName();

    public static void getStuLevelStatus(String readingId, String taskId, final OnGetReadingStatusListener listener) {
        int studentId = StudentClassRoomConfig.getInstance().getStudentId();

        String classRoomId = StudentClassRoomConfig.getInstance().getClassRoomId();
        String currentClassRoomDeskTopId = StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId();

        // The path fills in student, classroom, desktop, task and reading ids in that order; the
        // int student id is printed in decimal by %s, so 12 becomes "/students/12/...".
        String url = String.format(Locale.getDefault(),"/api/v1/students/%s/classrooms/%s/desktops/%s/tasks/%s/readfeedbacks/%s/detail",studentId,classRoomId,currentClassRoomDeskTopId,taskId,readingId );
        HLog.d(TAG,"请求提交pdf感知分数状态: "+ url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET,url,null,new BaseRequestCallBack<StuCognitionStatusBean>() {
            @Override
            public void successCallBack(StuCognitionStatusBean stuCognitionStatusBean) {
                HLog.d(TAG,"pdf感知分数状态成功: "+ stuCognitionStatusBean + " listener: "+listener);
                if (listener != null){
                    // A null bean is reported as code -1, so callers handle it through the same
                    // failure path as server errors.
                    if (stuCognitionStatusBean == null) {
                        listener.onGetStatusFailed(-1,"返回数据为空!");
                        return;
                    }
                    HLog.d(TAG,"返回成功resBean： " + stuCognitionStatusBean.toString());
                    int status = stuCognitionStatusBean.getCode();
                    // Only code 200 counts as success; any other server code is forwarded along
                    // with the server's msg.
                    if (status == 200) {

                        // The data block's submitted flag, submit count and checked value reach
                        // the listener as isTakeTest, n and level.
                        listener.onGetStatusSuccess(stuCognitionStatusBean.getData().isSubmit(),stuCognitionStatusBean.getData().getSubmitCount(),stuCognitionStatusBean.getData().getChecked());
                    }else {
                        listener.onGetStatusFailed(stuCognitionStatusBean.getCode(),stuCognitionStatusBean.getMsg());
                    }
                }
            }
            @Override
            public void failedCallBack(int i, String s) {
                HLog.d(TAG,"研读列表失败code :" + i + "msg: "+ s );
                // Transport failures pass through the helper's own code and message unchanged.
                if (listener != null) listener.onGetStatusFailed(i,s);
            }
        });
    }

    public static void sendStuPdfReadingLevel(final String readingId, final int score, final OnSubmitReadingListener listener) {
        int studentId = StudentClassRoomConfig.getInstance().getStudentId();
        CPVDUserData.getUser(Utils.getContext());

        String classRoomId = StudentClassRoomConfig.getInstance().getClassRoomId();
        String currentClassRoomDeskTopId = StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId();
        String url = String.format(Locale.getDefault(),"/api/v1/students/%s/classrooms/%s/desktops/%s/readfeedbacks/%s",studentId,classRoomId,currentClassRoomDeskTopId,readingId );
        Map<String, Object> map = new HashMap<>();
        // The score goes under "checked", the same field that getStuLevelStatus later reads back
        // as level.
        map.put("checked",score);
        String nickName = StudentClassRoomConfig.getInstance().getNickName();
        // An empty or null nickname falls back to a fixed placeholder name, so the field is always
        // present.
        map.put("studentName",TextUtils.isEmpty(nickName) ? "学生" : nickName);
        HLog.d(TAG,"请求提交pdf认知分数 url: "+ url+ "  map: "+ map.toString());
        // The callback is typed String, so the body arrives raw and is parsed as JSON below rather
        // than as a bean.
        HttpBusinessBaseReq.baseHttpMapRequest("", HttpRequest.RequestMethod.POST,url,map,true,new BaseRequestCallBack<String>() {
            @Override
            public void successCallBack(String s) {
                HLog.d(TAG,"提交pdf认知分数成功： " + s);
                try {
                    JSONObject jo = new JSONObject(s);
                    int code = JSONUtil.getInt(jo,"code");
                    if (code == 200){
                        if (listener != null){
                            // Success echoes the readingId and score from this request, not values
                            // read from the response.
                            listener.onSubmitSuccess(readingId,score);
                        }
                    }else {
                        String msg = JSONUtil.getString(jo, "msg");
                        if (listener != null){
                            listener.onSubmitFailed(code,msg);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    HLog.d(TAG,"解析异常" + e.getMessage());

                    if (listener != null){
                        // A body that is not valid JSON is reported as code -1 with a fixed
                        // message.
                        listener.onSubmitFailed(-1,"解析异常");
                    }
                }

            }
            @Override
            public void failedCallBack(int i, String s) {
                HLog.d(TAG,"提交pdf认知分数失败： code: "+ i + " msg: "+ s);
                if (listener != null) listener.onSubmitFailed(i,s);
            }
        });
    }

    /**
     * 获取pdf等级状态
     */
    public interface OnGetReadingStatusListener {
        /**
         * isTakeTest, n and level carry the submitted flag, submit count and checked value from
         * the status response.
         */
        void onGetStatusSuccess(boolean isTakeTest, int n, int level);
        void onGetStatusFailed(int errno ,String errmsg);
    }


    /**
     * onSubmitSuccess returns the reading id and the score that was sent.
     */
    public interface OnSubmitReadingListener{
        void onSubmitSuccess(String readingId, int level);
        void onSubmitFailed(int errno, String errmsg);
    }

}
