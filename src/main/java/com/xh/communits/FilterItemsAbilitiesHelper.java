/*
 * Fetches the filter choices for the current student with a GET request; the student id comes from
 * StudentClassRoomConfig. The data object of the last good answer is kept in a volatile field, so
 * any thread can read it through getInfo. The listener learns only whether the request succeeded.
 * A failed or malformed answer keeps the data already stored.
 */
package com.xh.communits;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.networkclient.HttpRequest;

/**
 * The subjects and classes the student's lists can be filtered by:
 * GET /api/v1/stu/{studentId}/subject_class_info answers {code, msg, data:{subjects:[..], classes:[..]}}.
 */
public class FilterItemsAbilitiesHelper {

    public interface OnSubjectOrClassInfoListener {
        void onResult(boolean success);
    }

    private static final FilterItemsAbilitiesHelper INSTANCE = new FilterItemsAbilitiesHelper();
    private volatile JsonObject info;

    public static FilterItemsAbilitiesHelper getInstance() { return INSTANCE; }

    /** The last answer's data, or null. */
    public JsonObject getInfo() { return info; }

    public void requestSubjectOrClassInfo(OnSubjectOrClassInfoListener listener) {
        int id = StudentClassRoomConfig.getInstance().getStudentId();
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET,
                "/api/v1/stu/" + id + "/subject_class_info", null, new BaseRequestCallBack<JsonObject>() {
                    @Override
                    public void successCallBack(JsonObject res) {
                        JsonElement data = res.get("data");
                        // Success needs code 200 together with a data value that is a JSON object.
                        // For example, {code:200, data:[]} counts as a failure, and info keeps its
                        // earlier value.
                        boolean ok = res.has("code") && res.get("code").getAsInt() == 200
                                && data != null && data.isJsonObject();
                        if (ok) info = data.getAsJsonObject();
                        if (listener != null) listener.onResult(ok);
                    }

                    @Override
                    public void failedCallBack(int errCode, String errMsg) {
                        // A transport failure reports false and leaves info unchanged.
                        if (listener != null) listener.onResult(false);
                    }
                });
    }
}
