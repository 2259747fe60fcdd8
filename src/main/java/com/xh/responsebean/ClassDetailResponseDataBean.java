/*
 * Mutable holder for one classroom's time state: the planned start and end, the real start and
 * end, status codes, total and remaining length, a time limit, an early sign-out flag and a
 * continuation flag. Each field has a plain getter and setter, and nothing here checks or derives
 * values, so unset fields read as 0 or false. It carries the same thirteen fields as the read-only
 * SimpleClassDetailDataBean, but this class can also be changed after it is built.
 */
package com.xh.responsebean;

/**
 * Class times of the teacher's classroom, as the live view shows them (start/end, real times,
 * length, remaining time, time limit, early sign-out).
 */
public class ClassDetailResponseDataBean {
    /**
     * The time fields are stored as the server sends them; no unit or time zone is applied here.
     */
    private long startTime;
    private long endTime;
    private long realStartTime;
    private long realEndTime;
    private int timeStatus;
    /**
     * Its setter is named setSetClassTime because the boolean field itself is called setClassTime.
     * Its getter is isSetClassTime.
     */
    private boolean setClassTime;
    private int attendClass;
    private long totalLength;
    private long remainTime;
    private long recentClassroomLength;
    private int timeLimit;
    /**
     * This is an int code rather than a boolean, so callers compare it with a number. The class
     * does not define which values are valid.
     */
    private int openAdvanceSignOut;
    private boolean toBeContinued;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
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

    public int getTimeStatus() {
        return timeStatus;
    }

    public void setTimeStatus(int timeStatus) {
        this.timeStatus = timeStatus;
    }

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

    public long getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    public long getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(long remainTime) {
        this.remainTime = remainTime;
    }

    public long getRecentClassroomLength() {
        return recentClassroomLength;
    }

    public void setRecentClassroomLength(long recentClassroomLength) {
        this.recentClassroomLength = recentClassroomLength;
    }

    public int getTimeLimit() {
        return timeLimit;
    }

    public void setTimeLimit(int timeLimit) {
        this.timeLimit = timeLimit;
    }

    public int getOpenAdvanceSignOut() {
        return openAdvanceSignOut;
    }

    public void setOpenAdvanceSignOut(int openAdvanceSignOut) {
        this.openAdvanceSignOut = openAdvanceSignOut;
    }

    public boolean isToBeContinued() {
        return toBeContinued;
    }

    public void setToBeContinued(boolean toBeContinued) {
        this.toBeContinued = toBeContinued;
    }
}
