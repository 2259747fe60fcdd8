/*
 * Serializable snapshot of the classroom as the student screen loads it: the ids, the teacher, the
 * class-time state, the permission switches and an optional one-to-one detail. Every field except
 * classEvaluate has a getter and setter, so screens can patch the snapshot in place. The nested
 * OpocStuDetail must also be Serializable for the whole object to serialize, and it is.
 */
package com.xh.responsebean;

import java.io.Serializable;

/**
 * The classroom detail the student classroom screen loads: the classroom, its current desktop, teacher,
 * class time state (setClassTime = the class has begun; attendClass = 0 not started, 1 in class, 2 ended),
 * the permissions the teacher gives, and the one-to-one detail when there is one.
 */
public class StuClassDetailDataResponseBean implements Serializable {
    private String classroomId;
    private String classroomName;
    /**
     * desktopId names the desktop currently shown in this classroom, as distinct from the
     * classroomId above.
     */
    private String desktopId;
    private int teacherId;
    private String teacherName;
    private int classroomType;
    private int classroomForm;
    private boolean setClassTime;
    private int attendClass;
    /**
     * intervalTime, realStartTime and realEndTime are kept as received; no conversion or ordering
     * check is done here.
     */
    private long intervalTime;
    private long realStartTime;
    private long realEndTime;
    /**
     * Both permissions default to false when the server leaves them out, so a missing value reads
     * as "not allowed".
     */
    private boolean handPermission;
    private boolean leavePermission;
    /** The classroom's class-evaluation switch (课堂评价). */
    private boolean classEvaluate;
    /**
     * This field is null when the classroom has no one-to-one detail, so callers must null-check
     * it before reading the study window or counts.
     */
    private OpocStuDetail opocStuDetail;

    public String getClassroomId() {
        return classroomId;
    }

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    public String getClassroomName() {
        return classroomName;
    }

    public void setClassroomName(String classroomName) {
        this.classroomName = classroomName;
    }

    public String getDesktopId() {
        return desktopId;
    }

    public void setDesktopId(String desktopId) {
        this.desktopId = desktopId;
    }

    public int getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(int teacherId) {
        this.teacherId = teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public int getClassroomType() {
        return classroomType;
    }

    public void setClassroomType(int classroomType) {
        this.classroomType = classroomType;
    }

    public int getClassroomForm() {
        return classroomForm;
    }

    public void setClassroomForm(int classroomForm) {
        this.classroomForm = classroomForm;
    }

    /**
     * The getter and setter names repeat "Set" because the boolean field itself is named
     * setClassTime.
     */
    public boolean isSetClassTime() {
        return setClassTime;
    }

    public void setSetClassTime(boolean setClassTime) {
        this.setClassTime = setClassTime;
    }

    public int getAttendClass() {
        return attendClass;
    }

    public void setAttendClass(int attendClass) {
        this.attendClass = attendClass;
    }

    public long getIntervalTime() {
        return intervalTime;
    }

    public void setIntervalTime(long intervalTime) {
        this.intervalTime = intervalTime;
    }

    public long getRealStartTime() {
        return realStartTime;
    }

    public void setRealStartTime(long realStartTime) {
        this.realStartTime = realStartTime;
    }

    public long getRealEndTime() {
        return realEndTime;
    }

    public void setRealEndTime(long realEndTime) {
        this.realEndTime = realEndTime;
    }

    public boolean isHandPermission() {
        return handPermission;
    }

    public void setHandPermission(boolean handPermission) {
        this.handPermission = handPermission;
    }

    public boolean isLeavePermission() {
        return leavePermission;
    }

    public void setLeavePermission(boolean leavePermission) {
        this.leavePermission = leavePermission;
    }

    /**
     * classEvaluate has no setter, so outside code can only read it; only the parser fills it.
     */
    public boolean isClassEvaluate() {
        return classEvaluate;
    }

    public OpocStuDetail getOpocStuDetail() {
        return opocStuDetail;
    }

    public void setOpocStuDetail(OpocStuDetail opocStuDetail) {
        this.opocStuDetail = opocStuDetail;
    }
}
