/*
 * Holds one class record with its id, name, type, grade, student count and an extra text field;
 * its values are set only through the constructor.
 */
package com.xh.business_module.db;

/**
 * A class (group of students) of the teacher's classrooms (table class_detail).
 */
public class ClassDetail {
    private long classId;
    private String name;
    private int classType;
    private int grade;
    private int stuNum;
    private String extra;

    /**
     * Has no setters, so a changed class needs a new object.
     */
    public ClassDetail(long classId, String name, int classType, int grade, int stuNum, String extra) {
        this.classId = classId;
        this.name = name;
        this.classType = classType;
        this.grade = grade;
        this.stuNum = stuNum;
        this.extra = extra;
    }

    public long getClassId() {
        return classId;
    }

    public String getName() {
        return name;
    }

    public int getClassType() {
        return classType;
    }

    public int getGrade() {
        return grade;
    }

    public int getStuNum() {
        return stuNum;
    }

    public String getExtra() {
        return extra;
    }
}
