/*
 * Plain Serializable holder for the one-to-one or self-study part of a student's classroom detail.
 * It is filled in by the server and held by StuClassDetailDataResponseBean in its opocStuDetail
 * field. Being Serializable, it can go wherever that enclosing Serializable detail goes. Each
 * field has a getter and setter with no checks, so ranges and the relation between fields are up
 * to callers.
 */
package com.xh.responsebean;

import java.io.Serializable;

/**
 * The student's own state in a one-to-one / self-study (auto) classroom: the study window, the server
 * time, starts used of the allowed count, remaining time, and whether the class ended and was handed in.
 * studyStatus: 0 not started, 1 studying, 2 done, 3 expired.
 */
public class OpocStuDetail implements Serializable {
    private long startTime;
    private long endTime;
    private long serverTime;
    /**
     * availableStartTime and availableEndTime are stored beside startTime and endTime as separate
     * values; nothing here relates one pair to the other.
     */
    private long availableStartTime;
    private long availableEndTime;
    /**
     * stuStartCount and maxCount are independent ints. This class never checks that starts used
     * stay at or below maxCount, so callers must compare them.
     */
    private int stuStartCount;
    private int maxCount;
    /**
     * classEnd and handIn default to false when the server omits them, which looks the same as a
     * class still running and not handed in.
     */
    private boolean classEnd;
    private boolean handIn;
    private long maxClassDuration;
    private long remainTime;
    /**
     * The raw code is stored unchecked; a value outside 0..3 passes through unchanged.
     */
    private int studyStatus;
    private boolean plan;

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

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public long getAvailableStartTime() {
        return availableStartTime;
    }

    public void setAvailableStartTime(long availableStartTime) {
        this.availableStartTime = availableStartTime;
    }

    public long getAvailableEndTime() {
        return availableEndTime;
    }

    public void setAvailableEndTime(long availableEndTime) {
        this.availableEndTime = availableEndTime;
    }

    public int getStuStartCount() {
        return stuStartCount;
    }

    public void setStuStartCount(int stuStartCount) {
        this.stuStartCount = stuStartCount;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public boolean isClassEnd() {
        return classEnd;
    }

    public void setClassEnd(boolean classEnd) {
        this.classEnd = classEnd;
    }

    public boolean isHandIn() {
        return handIn;
    }

    public void setHandIn(boolean handIn) {
        this.handIn = handIn;
    }

    public long getMaxClassDuration() {
        return maxClassDuration;
    }

    public void setMaxClassDuration(long maxClassDuration) {
        this.maxClassDuration = maxClassDuration;
    }

    public long getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(long remainTime) {
        this.remainTime = remainTime;
    }

    public int getStudyStatus() {
        return studyStatus;
    }

    public void setStudyStatus(int studyStatus) {
        this.studyStatus = studyStatus;
    }

    public boolean isPlan() {
        return plan;
    }

    public void setPlan(boolean plan) {
        this.plan = plan;
    }
}
