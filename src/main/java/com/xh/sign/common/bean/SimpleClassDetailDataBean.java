/*
 * Read-only copy of the classroom time fields embedded in the teacher's sign detail. It holds the
 * same thirteen fields as ClassDetailResponseDataBean, but with getters only, so only the parser
 * sets them, and anything it omits reads as 0 or false.
 */
package com.xh.sign.common.bean;

/**
 * 老师端点到详情里的课堂时间信息
 */
public class SimpleClassDetailDataBean {
    private long startTime;
    private long endTime;
    private long realStartTime;
    private long realEndTime;
    private int timeStatus;
    private boolean setClassTime;
    private int attendClass;
    private long totalLength;
    private long remainTime;
    private long recentClassroomLength;
    /**
     * timeLimit and openAdvanceSignOut are int codes, not booleans; their valid values are not
     * defined here.
     */
    private int timeLimit;
    private int openAdvanceSignOut;
    private boolean toBeContinued;

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getRealStartTime() {
        return realStartTime;
    }

    public long getRealEndTime() {
        return realEndTime;
    }

    public int getTimeStatus() {
        return timeStatus;
    }

    public boolean isSetClassTime() {
        return setClassTime;
    }

    public int getAttendClass() {
        return attendClass;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public long getRemainTime() {
        return remainTime;
    }

    public long getRecentClassroomLength() {
        return recentClassroomLength;
    }

    public int getTimeLimit() {
        return timeLimit;
    }

    public int getOpenAdvanceSignOut() {
        return openAdvanceSignOut;
    }

    public boolean isToBeContinued() {
        return toBeContinued;
    }
}
