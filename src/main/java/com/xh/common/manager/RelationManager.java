package com.xh.common.manager;

import com.xh.commbean.ClassRoomStuListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Students of the running classroom, as the teacher classroom screen loaded them.
 */
public class RelationManager {
    private static final RelationManager INSTANCE = new RelationManager();
    private final ArrayList<ClassRoomStuListBean> mStudents = new ArrayList<>();

    public static RelationManager getInstance() {
        return INSTANCE;
    }

    public void setAllStudentClassItems(List<ClassRoomStuListBean> students) {
        mStudents.clear();
        if (students != null) mStudents.addAll(students);
    }

    public ArrayList<ClassRoomStuListBean> getAllStudentClassItems() {
        return mStudents;
    }

    public List<Long> getStudentsIdList() {
        List<Long> ids = new ArrayList<>();
        for (ClassRoomStuListBean s : mStudents) ids.add(s.getStuUserId());
        return ids;
    }
}
