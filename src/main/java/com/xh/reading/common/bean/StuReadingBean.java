/*
 * Carries one student's reading submission and also serves as a row of a multi-type list, where
 * getItemType returns ITEM_TYPE 2 to tell it apart from the StuReadingTitleBean section rows of
 * type 1.
 */
package com.xh.reading.common.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One student's reading submission: level 1 = easy, 3 = hard (2 is not collected).
 * JSON from the server list and from socket 616 (student -> teacher).
 */
public class StuReadingBean implements MultiItemEntity {
    public static final int ITEM_TYPE = 2;
    private int stuId;
    private String studentName;
    private int level;
    private String desktopId;

    /**
     * Empty constructor for JSON parsing; the bean has no setters, so parsed values only reach it
     * through the fields.
     */
    public StuReadingBean() {
    }

    public StuReadingBean(int stuId, String studentName, int level, String desktopId) {
        this.stuId = stuId;
        this.studentName = studentName;
        this.level = level;
        this.desktopId = desktopId;
    }

    public int getStuId() {
        return stuId;
    }

    public String getStudentName() {
        return studentName;
    }

    public int getLevel() {
        return level;
    }

    public String getDesktopId() {
        return desktopId;
    }

    @Override
    public int getItemType() {
        return ITEM_TYPE;
    }

    /**
     * This text appears in the debug log line TeacherReadingMsgReceiveManager writes for each
     * received submission.
     */
    @Override
    public String toString() {
        return "StuReadingBean{stuId=" + stuId + ", studentName='" + studentName + "', level=" + level
                + ", desktopId='" + desktopId + "'}";
    }
}
