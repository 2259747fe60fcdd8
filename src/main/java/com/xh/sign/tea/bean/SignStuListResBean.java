/*
 * Teacher-side sign detail: task flags, time left, teacher status, late time, class mode, the
 * embedded classroom time fields, and the signed and unsigned student lists. All members are
 * read-only getters filled by the parser. The two list getters never return null.
 */
package com.xh.sign.tea.bean;

import com.xh.sign.common.bean.SimpleClassDetailDataBean;

import java.util.ArrayList;

/**
 * 老师端点到详情（接口 data 部分）
 */
public class SignStuListResBean {
    private int isFinish;
    private int signType;
    /**
     * isFinish, signType, isMusicOpen, teaStatus and classMode are int codes with no values
     * defined in this class.
     */
    private int isMusicOpen;
    private long remainTime;
    private int teaStatus;
    private long lateTime;
    private int classMode;
    /**
     * This can be null when the server omits it; it has no null guard like the lists below.
     */
    private SimpleClassDetailDataBean simpleClassroomTeaDetail;
    private ArrayList<StudentSignInfo> signedMembers;
    private ArrayList<StudentSignInfo> unSignMembers;

    public int getIsFinish() {
        return isFinish;
    }

    public int getSignType() {
        return signType;
    }

    public int getIsMusicOpen() {
        return isMusicOpen;
    }

    public long getRemainTime() {
        return remainTime;
    }

    public int getTeaStatus() {
        return teaStatus;
    }

    public long getLateTime() {
        return lateTime;
    }

    public int getClassMode() {
        return classMode;
    }

    public SimpleClassDetailDataBean getSimpleClassroomTeaDetail() {
        return simpleClassroomTeaDetail;
    }

    public ArrayList<StudentSignInfo> getSignedMembers() {
        // On null, a new empty list is returned but not stored, so adding to it leaves the bean
        // unchanged and each call returns a fresh list.
        return signedMembers == null ? new ArrayList<>() : signedMembers;
    }

    public ArrayList<StudentSignInfo> getUnSignMembers() {
        // Like getSignedMembers, a missing list gives a fresh empty list that is not kept.
        return unSignMembers == null ? new ArrayList<>() : unSignMembers;
    }
}
