/*
 * Bean with three plain properties; it is Serializable, so it can go through Java serialization,
 * and its fields read as null or 0 until they are set.
 */
package com.xh.common.bean;

import java.io.Serializable;

/**
 * A student shown in a name list dialog.
 */
public class StudentAnswerInfo implements Serializable {
    private String stuName;
    private long stuUserId;
    private String letters;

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
