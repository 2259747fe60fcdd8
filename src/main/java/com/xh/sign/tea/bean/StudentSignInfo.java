/*
 * One student row, with fixed item type 1 between the group titles (0) and the pie header (2).
 * enter marks a student who has opened its sign page. signedStuCnt has no setter in this class.
 */
package com.xh.sign.tea.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 点到列表里的一个学生；同一个类也解析通道里的已签到人数消息（signedStuCnt）。
 */
public class StudentSignInfo implements MultiItemEntity {
    private int userId;
    private String userName;
    private boolean enter;
    private int signedStuCnt;

    public StudentSignInfo() {
    }

    /**
     * userId is what the sign-upload and enter events are matched against.
     */
    public StudentSignInfo(int userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isEnter() {
        return enter;
    }

    public void setEnter(boolean enter) {
        this.enter = enter;
    }

    public int getSignedStuCnt() {
        return signedStuCnt;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
