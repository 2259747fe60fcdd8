/*
 * A row of a multi-type list whose item type is always ITEM_STATUS, holding one student's id,
 * name, desktop id and answer. checked and readingLevel are boxed Integers, so a missing value
 * stays null instead of becoming 0. That lets code tell an unanswered student apart from a score
 * of 0.
 */
package com.xh.pdfmaterial.tea.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One student row of the reading feedback list: {studentId, studentName, checked, readingLevel}.
 * checked and readingLevel are null until the student has answered.
 */
public class ReadFeedbackBean implements MultiItemEntity {
    /**
     * The type code for student rows; the group header bean returns 1, which keeps the two kinds
     * apart in the list.
     */
    public static final int ITEM_STATUS = 2;

    private int studentId;
    private String studentName;
    private Integer checked;
    private Integer readingLevel;
    /**
     * Left out of the toString output.
     */
    private String desktopId;

    @Override
    public int getItemType() {
        return ITEM_STATUS;
    }

    public int getStudentId() {
        return studentId;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public Integer getChecked() {
        return checked;
    }

    public void setChecked(Integer checked) {
        this.checked = checked;
    }

    public Integer getReadingLevel() {
        return readingLevel;
    }

    public void setReadingLevel(Integer readingLevel) {
        this.readingLevel = readingLevel;
    }

    public String getDesktopId() {
        return desktopId;
    }

    public void setDesktopId(String desktopId) {
        this.desktopId = desktopId;
    }

    @Override
    public String toString() {
        return "ReadFeedbackBean{studentId=" + studentId + ", studentName='" + studentName + "', checked=" + checked
                + ", readingLevel=" + readingLevel + '}';
    }
}
