/*
 * Reads and writes the current student's red/green choice through one REST path built from
 * StudentClassRoomConfig's student and classroom ids. stuGetStatus issues a GET and answers its
 * callback with the bean on a 200 response. It answers with null on any other code, a null
 * response or a transport failure. stuReport POSTs the given choice and only logs a refusal or
 * failure, so its callers get no confirmation.
 */
package com.xh.red_green_light.stu.model;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;
import com.xh.red_green_light.common.bean.StuRedGreenLightStatusBean;

/** The student's red/green choice on the server: read back on re-entry, reported on demand. */
public class StuRedGreenLightModel {
    private static final String TAG = "StuRedGreenLightModel";
    /**
     * url() fills the first slot with the student id and the second with the classroom id.
     */
    static final String URL_STATUS = "/api/v1/stu/%s/classrooms/%s/red_green_light/status";

    public interface IStuStatusCallback {
        void onSuc(StuRedGreenLightStatusBean bean);
    }

    public static class StatusRes extends BaseResBean {
        private StuRedGreenLightStatusBean data;

        public StuRedGreenLightStatusBean getData() {
            return data;
        }
    }

    private String url() {
        StudentClassRoomConfig config = StudentClassRoomConfig.getInstance();
        // Built on every call, so the ids are read from the config at request time.
        return String.format(URL_STATUS, config.getStudentId(), config.getClassRoomId());
    }

    /** The stored choice; null when there is none or the call fails. */
    public void stuGetStatus(IStuStatusCallback callback) {
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url(), null, new BaseRequestCallBack<StatusRes>() {
            @Override
            public void successCallBack(StatusRes res) {
                // A 200 response whose data is null also yields null, so a caller cannot tell "no
                // stored choice" from a failed call.
                callback.onSuc(res != null && res.getCode() == 200 ? res.getData() : null);
            }

            @Override
            public void failedCallBack(int code, String msg) {
                HLog.e(TAG, "status failed " + code + " " + msg);
                // Failures still answer the callback, so a caller waiting on it is not left
                // hanging.
                callback.onSuc(null);
            }
        });
    }

    public void stuReport(int type) {
        StuRedGreenLightStatusBean body = new StuRedGreenLightStatusBean(StudentClassRoomConfig.getInstance().getStudentId(), type);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url(), body, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean res) {
                if (res == null || res.getCode() != 200) HLog.e(TAG, "report refused");
            }

            @Override
            public void failedCallBack(int code, String msg) {
                HLog.e(TAG, "report failed " + code + " " + msg);
            }
        });
    }
}
