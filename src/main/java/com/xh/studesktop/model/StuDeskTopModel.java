package com.xh.studesktop.model;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.networkclient.HttpRequest;
import com.xh.studesktop.bean.StuClassDetailResBean;

/** The student classroom screen's backend calls. */
public class StuDeskTopModel {
    private static String base(String classroomId) {
        return "/api/v2/students/" + StudentClassRoomConfig.getInstance().getStudentId() + "/classrooms/" + classroomId;
    }

    /** The classroom detail: its desktop, teacher, class time state, permissions and one-to-one state. */
    public static void loadDetail(String classroomId, BaseRequestCallBack<StuClassDetailResBean> cb) {
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, base(classroomId) + "/detail", null, cb);
    }

    /** Starts (or continues) self study: answers the detail after the start is counted. */
    public static void startStudy(String classroomId, BaseRequestCallBack<StuClassDetailResBean> cb) {
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, base(classroomId) + "/study", null, cb);
    }
}
