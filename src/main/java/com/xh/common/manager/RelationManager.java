package com.xh.common.manager;

import com.xh.commbean.ClassRoomShowBean;
import com.xh.commbean.ClassRoomStuListBean;
import com.xh.common.util.ContextMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The students of the teacher's classroom. It follows the relation lists that DeskTopRelationHelper
 * sends ("get_all_desktop_relation_list", a list of ClassRoomShowBean) and keeps the "all
 * students" bean's students (the first bean when none is marked).
 */
public class RelationManager {
    public static final String ACTION_RELATION_LIST = "get_all_desktop_relation_list";
    private static final RelationManager INSTANCE = new RelationManager();
    private final List<ClassRoomStuListBean> students = new ArrayList<>();

    private RelationManager() {
        ContextMessage.addMessageListener((action, data) -> {
            if (ACTION_RELATION_LIST.equals(action) && data instanceof List) setRelationList((List<?>) data);
        });
    }

    public static RelationManager getInstance() { return INSTANCE; }

    /** Takes the students of the all-students bean of the list. */
    public synchronized void setRelationList(List<?> lists) {
        ClassRoomShowBean all = null;
        for (Object o : lists) {
            if (o instanceof ClassRoomShowBean && ((ClassRoomShowBean) o).isAllStudent()) {
                all = (ClassRoomShowBean) o;
                break;
            }
        }
        if (all == null && !lists.isEmpty() && lists.get(0) instanceof ClassRoomShowBean) all = (ClassRoomShowBean) lists.get(0);
        students.clear();
        if (all != null && all.getSubItems() != null) students.addAll(all.getSubItems());
    }

    /** A copy of the classroom's students. */
    public synchronized ArrayList<ClassRoomStuListBean> getAllStudentClassItems() {
        return new ArrayList<>(students);
    }

    /** The classroom's student ids. */
    public synchronized List<Long> getStudentsIdList() {
        List<Long> ids = new ArrayList<>();
        for (ClassRoomStuListBean s : students) ids.add(s.getStuUserId());
        return ids;
    }
}
