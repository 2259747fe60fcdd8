package com.xh.business_module.db;

import com.xh.business_module.dbhelper.StudentDaoHelper;

/**
 * A student belongs to a class (table class_student_relation). operate 0 stores the link, 1 removes it.
 */
public class ClassStudentRelation {
    private long classId;
    private long stuId;
    private int operate;

    public long getClassId() {
        return classId;
    }

    public void setClassId(long classId) {
        this.classId = classId;
    }

    public long getStuId() {
        return stuId;
    }

    public void setStuId(long stuId) {
        this.stuId = stuId;
    }

    public int getOperate() {
        return operate;
    }

    public void setOperate(int operate) {
        this.operate = operate;
    }

    /** The linked student row, or null when it is not stored. */
    public Student getStudent() {
        return StudentDaoHelper.getInstance().queryStudentByStudentId(stuId);
    }
}
