/*
 * Fetches the control rules on each call. On a 200 answer whose data is a JSON object, it stores
 * that object's JSON text under KEY_CONTROL, replacing any earlier copy. Any other answer or a
 * transport failure only logs and leaves the stored rules as they were. A single process-wide
 * instance is created lazily.
 */
package com.xh.smartclassstu.helper;

import android.app.Application;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;
import com.xh.xhcore.common.util.XHSPUtil;

/**
 * The school's device-control rules for the student: GET /api/v1/stu/control?schoolId=&studentId=
 * answers {code, msg, data:{...}}; data is kept in the settings (KEY_CONTROL) for the screens
 * that apply it.
 */
public class StudentControlHelper {
    public static final String KEY_CONTROL = "stu_control_data";
    private static StudentControlHelper instance;
    private final Application application;

    private StudentControlHelper(Application application) {
        this.application = application;
    }

    public static synchronized StudentControlHelper getInstance(Application application) {
        // The Application passed on the first call is kept; later calls' arguments are ignored.
        if (instance == null) instance = new StudentControlHelper(application);
        return instance;
    }

    public void reqControlData(int schoolId, int studentId) {
        // The ids are plain ints, so concatenating them needs no URL encoding.
        String url = "/api/v1/stu/control?schoolId=" + schoolId + "&studentId=" + studentId;
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null,
                new BaseRequestCallBack<JsonObject>() {
                    @Override
                    public void successCallBack(JsonObject res) {
                        JsonElement data = res.get("data");
                        // A missing code reads as 0, which fails the check below and is logged as
                        // code 0.
                        int code = res.has("code") ? res.get("code").getAsInt() : 0;
                        if (code == 200 && data != null && data.isJsonObject()) {
                            XHSPUtil.put(KEY_CONTROL, data.toString());
                        } else {
                            HLog.e("StudentControlHelper", "control data: code " + code);
                        }
                    }

                    @Override
                    public void failedCallBack(int errCode, String errMsg) {
                        HLog.e("StudentControlHelper", "control data failed: " + errCode + " " + errMsg);
                    }
                });
    }
}
