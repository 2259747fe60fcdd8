/*
 * Builds the study_state path from the student and classroom ids in StudentClassRoomConfig and
 * posts it without a body. The listener gets one boolean: true only when a response arrives with
 * code 200. A non-200 reply or a failed request gives false and is logged with the state.
 */
package com.xh.business_module.desktophelper;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;

/**
 * Reports the student's one-to-one / self-study class state to the server:
 * POST /api/v2/students/{sid}/classrooms/{cid}/study_state?state= (3 = the study is finished).
 */
public class OpOcClassHelper {
    /**
     * The only named state here; other values are sent exactly as the caller passes them.
     */
    public static final int STATE_FINISH = 3;

    public interface OnUpResultListener {
        void onResult(boolean success);
    }

    /**
     * The ids are read at call time, so StudentClassRoomConfig must already hold them. listener
     * may be null, in which case a failure is only logged.
     */
    public static void oneUp(int state, OnUpResultListener listener) {
        StudentClassRoomConfig config = StudentClassRoomConfig.getInstance();
        String path = "/api/v2/students/" + config.getStudentId() + "/classrooms/" + config.getClassRoomId()
                + "/study_state?state=" + state;
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, path, null,
                new BaseRequestCallBack<BaseResBean>() {
                    @Override
                    public void successCallBack(BaseResBean res) {
                        // A null response also counts as failure; for example, a reply with code
                        // 500 gives false and logs its message.
                        boolean ok = res != null && res.getCode() == 200;
                        if (!ok) HLog.e("OpOcClassHelper", "state " + state + " refused: " + (res == null ? "" : res.getMsg()));
                        if (listener != null) listener.onResult(ok);
                    }

                    @Override
                    public void failedCallBack(int errCode, String errMsg) {
                        HLog.e("OpOcClassHelper", "state " + state + " failed: " + errMsg);
                        if (listener != null) listener.onResult(false);
                    }
                });
    }
}
