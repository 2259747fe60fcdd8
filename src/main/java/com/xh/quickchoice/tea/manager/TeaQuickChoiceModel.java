/*
 * Sends the teacher's quick-choice requests over HTTP and turns each response into one Callback
 * call. Every public method builds its path with url(), which reads the teacher and classroom from
 * ClassRoomConfig at call time. It then hands the method, path and optional body to call(). call()
 * counts only a non-null response with code 200 as success, and anything else, including a
 * transport failure, ends in onFailed.
 */
package com.xh.quickchoice.tea.manager;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.networkclient.HttpRequest;
import com.xh.quickchoice.common.bean.RefreshInfo;

import java.util.HashMap;
import java.util.Map;

/** The quick-choice calls of the teacher: start, stop with the right answer, close, and the running one. */
public class TeaQuickChoiceModel {
    static final String URL_START = "/api/v1/tea/%s/classrooms/%s/quick_choice";
    static final String URL_CURRENT = "/api/v1/tea/%s/classrooms/%s/quick_choice/current";
    static final String URL_STOP = "/api/v1/tea/%s/classrooms/%s/quick_choice/%s/stop";
    static final String URL_CLOSE = "/api/v1/tea/%s/classrooms/%s/quick_choice/%s/close";

    public interface Callback {
        void onResult(RefreshInfo info);

        void onFailed(int code, String msg);
    }

    public static class InfoRes extends BaseResBean {
        private RefreshInfo data;

        public RefreshInfo getData() {
            return data;
        }
    }

    /**
     * Placeholders are filled in order: teacher id, classroom id, quick-choice id. START and
     * CURRENT have only two, so String.format ignores the extra null. Example: URL_STOP with user
     * 12, classroom c1 and id q9 gives /api/v1/tea/12/classrooms/c1/quick_choice/q9/stop.
     */
    private static String url(String template, String quickChoiceId) {
        ClassRoomConfig config = ClassRoomConfig.getInstance();
        return String.format(template, config.getUserId(), config.getClassRoomId(), quickChoiceId);
    }

    public void start(int questionNum, Callback callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("questionNum", questionNum);
        body.put("desktopId", ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition());
        call(HttpRequest.RequestMethod.POST, url(URL_START, null), body, callback);
    }

    public void current(Callback callback) {
        call(HttpRequest.RequestMethod.GET, url(URL_CURRENT, null), null, callback);
    }

    public void stop(String quickChoiceId, long rightAnswer, Callback callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("rightAnswer", rightAnswer);
        call(HttpRequest.RequestMethod.POST, url(URL_STOP, quickChoiceId), body, callback);
    }

    public void close(String quickChoiceId, Callback callback) {
        call(HttpRequest.RequestMethod.POST, url(URL_CLOSE, quickChoiceId), null, callback);
    }

    private void call(HttpRequest.RequestMethod method, String url, Object body, Callback callback) {
        HttpBusinessBaseReq.baseHttpBusinessRequest("", method, url, body, new BaseRequestCallBack<InfoRes>() {
            @Override
            public void successCallBack(InfoRes res) {
                // A null response reports code -1 with an empty message, and a response with
                // another code passes the server's code and msg through. On success getData() is
                // handed on as is, so onResult can receive null.
                if (res == null || res.getCode() != 200) {
                    callback.onFailed(res == null ? -1 : res.getCode(), res == null ? "" : res.getMsg());
                } else {
                    callback.onResult(res.getData());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                callback.onFailed(code, msg);
            }
        });
    }
}
