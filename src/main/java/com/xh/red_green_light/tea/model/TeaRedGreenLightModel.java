package com.xh.red_green_light.tea.model;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;
import com.xh.red_green_light.common.bean.StuRedGreenLightStatusBean;

import java.util.ArrayDeque;

/** Keeps the class's red/green choices on the server, so a student who re-enters gets its choice back. */
public class TeaRedGreenLightModel {
    private static final String TAG = "TeaRedGreenLightModel";
    static final String URL_OPEN = "/api/v1/tea/%s/classrooms/%s/red_green_light/open";
    static final String URL_STU_STATUS = "/api/v1/tea/%s/classrooms/%s/red_green_light/stu_status";

    /** A new opening: the server forgets the earlier choices. */
    public void open() {
        post(URL_OPEN, null);
    }

    public void saveStuStatus(long stuId, int status) {
        post(URL_STU_STATUS, new StuRedGreenLightStatusBean((int) stuId, status));
    }

    /** Posts go out one at a time, in order: a student's later choice is never overtaken by its earlier one. */
    private final ArrayDeque<Runnable> queue = new ArrayDeque<>();
    private boolean posting;

    private void post(String template, Object body) {
        ClassRoomConfig config = ClassRoomConfig.getInstance();
        String url = String.format(template, config.getUserId(), config.getClassRoomId());
        synchronized (queue) {
            queue.add(() -> send(url, body));
            if (posting) return;
            posting = true;
        }
        next();
    }

    private void next() {
        Runnable send;
        synchronized (queue) {
            send = queue.poll();
            posting = send != null;
        }
        if (send != null) send.run();
    }

    private void send(String url, Object body) {
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, body, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean res) {
                if (res == null || res.getCode() != 200) HLog.e(TAG, url + " refused");
                next();
            }

            @Override
            public void failedCallBack(int code, String msg) {
                HLog.e(TAG, url + " failed " + code + " " + msg);
                next();
            }
        });
    }
}
