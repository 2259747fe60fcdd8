/*
 * Builds two GET requests under the teacher's readings path and turns each server reply into a
 * listener call. getAllInfo reports the submission list or a failure code and message.
 * getNoParticipateStuInfo folds success and failure into a single result callback. Both treat a
 * null reply or a code other than 200 as failure, and pass transport errors through unchanged.
 */
package com.xh.reading.tea.model.task;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.networkclient.HttpRequest;
import com.xh.reading.common.bean.StuReadingBean;

import java.util.List;
import java.util.Locale;

/**
 * Reading list queries of the teacher: every submission of a reading, and the students of a
 * desktop who did not take part.
 */
public class ReadingTeaTask {
    /**
     * The %d takes the user id and needs an integral value; the %s takes the classroom id.
     * Locale.ROOT keeps the digits ASCII whatever the device locale.
     */
    static final String READINGS = "/api/v3/readings/teachers/%d/classrooms/%s/readings";

    public interface OnGetAllInfoListener {
        void onSuccess(List<StuReadingBean> stuReadingBeans);

        void onFailed(int code, String msg);
    }

    public interface OnNoPartStuListener {
        /**
         * p is null on success and carries the error message on failure; stuList is null on
         * failure.
         */
        void onResult(boolean isSuccess, String p, List<Long> stuList);
    }

    public static class AllInfoResBean {
        public int code;
        public String msg;
        public List<StuReadingBean> data;
    }

    public static class NoPartResBean {
        public int code;
        public String msg;
        public List<Long> data;
    }

    /**
     * Reads the config on every call, so a class switch changes the paths of later requests. For
     * example, user 12 and classroom "c3" give
     * /api/v3/readings/teachers/12/classrooms/c3/readings.
     */
    static String readingsPath() {
        ClassRoomConfig config = ClassRoomConfig.getInstance();
        return String.format(Locale.ROOT, READINGS, config.getUserId(), config.getClassRoomId());
    }

    public static void getAllInfo(String readingId, OnGetAllInfoListener listener) {
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET,
                readingsPath() + "/" + readingId + "/submissions", null, new BaseRequestCallBack<AllInfoResBean>() {
                    @Override
                    public void successCallBack(AllInfoResBean res) {
                        // A null reply reports -1 with "empty"; any other non-200 reply passes on
                        // the server's own code and msg. With code 200, onSuccess may still
                        // receive null data.
                        if (res == null || res.code != 200) {
                            listener.onFailed(res == null ? -1 : res.code, res == null ? "empty" : res.msg);
                        } else {
                            listener.onSuccess(res.data);
                        }
                    }

                    @Override
                    public void failedCallBack(int errCode, String errMsg) {
                        listener.onFailed(errCode, errMsg);
                    }
                });
    }

    public static void getNoParticipateStuInfo(String desktopId, String readingId, OnNoPartStuListener listener) {
        String path = readingsPath() + "/" + readingId + "/desktops/" + desktopId + "/non-participants";
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, path, null,
                new BaseRequestCallBack<NoPartResBean>() {
                    @Override
                    public void successCallBack(NoPartResBean res) {
                        // Unlike getAllInfo, a 200 reply with null data counts as a failure here,
                        // and the message is then res.msg.
                        boolean ok = res != null && res.code == 200 && res.data != null;
                        listener.onResult(ok, ok ? null : (res == null ? "empty" : res.msg), ok ? res.data : null);
                    }

                    @Override
                    public void failedCallBack(int errCode, String errMsg) {
                        // Transport failures lose their code; only the message reaches the
                        // listener.
                        listener.onResult(false, errMsg, null);
                    }
                });
    }
}
