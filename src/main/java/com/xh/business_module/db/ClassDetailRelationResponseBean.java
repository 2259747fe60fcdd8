package com.xh.business_module.db;

import java.util.ArrayList;

/**
 * One relation of a classroom detail: a class (type 1, labelId = class id) with its students, or a single
 * student (type 0, labelId = student id).
 */
public class ClassDetailRelationResponseBean {
    private int type;
    private long labelId;
    private String labelName;
    private String letters;
    private ArrayList<Student> students;
    private String desktopId;
    private int classType;

    public int getType() {
        return type;
    }

    public long getLabelId() {
        return labelId;
    }

    public String getLabelName() {
        return labelName;
    }

    public String getLetters() {
        return letters;
    }

    public ArrayList<Student> getStudents() {
        return students;
    }

    public String getDesktopId() {
        return desktopId;
    }

    public int getClassType() {
        return classType;
    }
}
