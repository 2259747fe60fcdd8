/*
 * Serializable holder of one student's name, user id and letters string. It is filled either by
 * the three-argument constructor or by setters after the empty constructor.
 */
package com.xh.commbean;

import java.io.Serializable;

/** One student under a class tab of the teacher's classroom. */
public class ClassRoomStuListBean implements Serializable {
    private String stuName;
    /**
     * Stored as long; ClassRoomShowBean casts it to int when checking whether the student is
     * online.
     */
    private long stuUserId;
    private String letters;

    public ClassRoomStuListBean() {
    }

    public ClassRoomStuListBean(long stuUserId, String stuName, String letters) {
        this.stuUserId = stuUserId;
        this.stuName = stuName;
        this.letters = letters;
    }

    public String getStuName() {
        return stuName;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public long getStuUserId() {
        return stuUserId;
    }

    public void setStuUserId(long stuUserId) {
        this.stuUserId = stuUserId;
    }

    public String getLetters() {
        return letters;
    }

    public void setLetters(String letters) {
        this.letters = letters;
    }
}
