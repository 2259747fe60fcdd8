package com.xh.commbean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A student of the classroom (id, name, name letters).
 */
public class ClassRoomStuListBean implements MultiItemEntity {
    private long stuUserId;
    private String stuName;
    private String letters;

    public ClassRoomStuListBean() {
    }

    public ClassRoomStuListBean(long stuUserId, String stuName, String letters) {
        this.stuUserId = stuUserId;
        this.stuName = stuName;
        this.letters = letters;
    }

    public long getStuUserId() {
        return stuUserId;
    }

    public void setStuUserId(long stuUserId) {
        this.stuUserId = stuUserId;
    }

    public String getStuName() {
        return stuName;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public String getLetters() {
        return letters;
    }

    public void setLetters(String letters) {
        this.letters = letters;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
