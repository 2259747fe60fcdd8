/*
 * Fetches the students of each desktop in a teacher's classroom and turns them into the class tabs
 * of the split classroom. loadClassList sends the GET and, on a good answer, hands the data to
 * applyClassList. applyClassList builds one "全部" bean plus one bean per further desktop. It then
 * sets ClassRoomConfig, DivisionClassManager and PersonStatisticsHelper, and only after that
 * broadcasts the two ContextMessage events.
 */
package com.xh.teaclassroom;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.division_class.DivisionClassManager;
import com.xh.business_module.helper.PersonStatisticsHelper;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.commbean.ClassRoomShowBean;
import com.xh.commbean.ClassRoomStuListBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.networkclient.HttpRequest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Loads the class list of the teacher's classroom and hands it to the classroom state
 * (DivisionClassManager, PersonStatisticsHelper).
 */
public class TeaClassRoomModel {
    private static final String TAG = "TeaClassRoomModel";
    /**
     * Filled by String.format with the teacher id and then the classroom id, in that order.
     */
    static final String URL_CLASS_LIST = "/api/v1/tea/%s/classrooms/%s/class_list";

    public void loadClassList(int teacherId, String classRoomId, List<String> deskTopIds, Runnable done) {
        String url = String.format(URL_CLASS_LIST, teacherId, classRoomId);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null,
                new BaseRequestCallBack<TeaClassListBean>() {
                    @Override
                    public void successCallBack(TeaClassListBean res) {
                        // A body whose code is not 200, or that has no data, is handled as a
                        // failure; a null body reports code -1 with an empty message.
                        if (res == null || res.getCode() != 200 || res.getData() == null) {
                            failedCallBack(res == null ? -1 : res.getCode(), res == null ? "" : res.getMsg());
                            return;
                        }
                        applyClassList(res.getData(), deskTopIds);
                        // done runs only after a successful apply; on any failure it is never
                        // called.
                        if (done != null) done.run();
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        HLog.e(TAG, "class list failed " + code + " " + msg);
                        ToastUtils.showShort("班级学生获取失败");
                    }
                });
    }

    /**
     * The first desktop is the one the class began on: it stands for all students. With more than one
     * desktop the classroom is split (mode 1) and each further desktop is a class of its own.
     */
    static void applyClassList(TeaClassListBean.Data data, List<String> deskTopIds) {
        // Desktops of the answer keyed by id; a desktop id repeated in the answer keeps its last
        // entry.
        Map<String, TeaClassListBean.Desktop> byId = new LinkedHashMap<>();
        if (data.getDesktops() != null) {
            for (TeaClassListBean.Desktop desktop : data.getDesktops()) byId.put(desktop.getDesktopId(), desktop);
        }
        // deskTopIds must not be empty, or get(0) throws.
        String beginId = deskTopIds.get(0);
        ClassRoomShowBean all = new ClassRoomShowBean();
        all.setTitle("全部");
        all.setAllStudent(true);
        all.setDeskTopId(beginId);
        ArrayList<ClassRoomShowBean> lists = new ArrayList<>();
        lists.add(all);
        // Keyed by user id, so a student found on several desktops is counted once in "全部"; a
        // later put replaces the bean but keeps the first position. Example: A has students 1 and
        // 2, B has 3, C has 2; this gives lists 全部, B, C with totals 3, 1 and 1.
        Map<Long, ClassRoomStuListBean> everyone = new LinkedHashMap<>();
        Set<String> subIds = new HashSet<>();
        for (String id : deskTopIds) {
            TeaClassListBean.Desktop desktop = byId.get(id);
            // Desktops the answer does not name are logged and skipped. This includes the begin
            // desktop, whose students then stay out of "全部".
            if (desktop == null) {
                HLog.e(TAG, "desktop not in classroom: " + id);
                continue;
            }
            ClassRoomShowBean classBean = null;
            // The begin desktop gets no tab of its own; its students reach only "全部".
            if (!id.equals(beginId)) {
                classBean = new ClassRoomShowBean();
                classBean.setTitle(desktop.getName());
                classBean.setDeskTopId(id);
                subIds.add(id);
                lists.add(classBean);
            }
            if (desktop.getStudents() == null) continue;
            for (TeaClassListBean.Student stu : desktop.getStudents()) {
                ClassRoomStuListBean bean = new ClassRoomStuListBean();
                bean.setStuUserId(stu.getUserId());
                bean.setStuName(stu.getUserName());
                if (classBean != null) classBean.addSubItem(bean);
                everyone.put(stu.getUserId(), bean);
            }
        }
        for (ClassRoomStuListBean bean : everyone.values()) all.addSubItem(bean);
        // Totals are set after all sub-items are added; a bean without sub-items counts 0.
        for (ClassRoomShowBean bean : lists) bean.setTotalNum(bean.getSubItems() == null ? 0 : bean.getSubItems().size());
        if (data.getClassroomName() != null) ClassRoomConfig.getInstance().setClassroomName(data.getClassroomName());
        // Mode 0 when no desktop besides the begin one was found in the answer, else 1.
        DivisionClassManager.getInstance().init(subIds.isEmpty() ? 0 : 1, lists, new HashSet<>(deskTopIds), subIds,
                beginId, new ArrayList<>());
        PersonStatisticsHelper.getInstance().setStudents(everyone.values());
        ContextMessage.sendMsg("get_all_desktop_relation_list", lists);
        ContextMessage.sendMsg("classroom_stu_relation_finish", beginId);
    }
}
