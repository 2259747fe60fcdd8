/*
 * Mutable holder with a getter and setter per field and no checks, so any status number, count or
 * id can be stored and is passed on unchanged.
 */
package com.xh.reading.common.bean;

/**
 * Body of socket 615 (teacher -> students): readingStatus 0 closed, 1 running, 2 paused,
 * 3 started, 4 statistics.
 */
public class SynReadingStatusBean {
    private String readingId;
    private int readingStatus;
    /**
     * totalNum, submitNum, easyNum and hardNum are independent counts: nothing here keeps easyNum
     * + hardNum equal to submitNum, or submitNum within totalNum.
     */
    private int totalNum;
    private long startTime;
    private int submitNum;
    private int easyNum;
    private int hardNum;
    private boolean singleToStu;

    public String getReadingId() {
        return readingId;
    }

    public void setReadingId(String readingId) {
        this.readingId = readingId;
    }

    public int getReadingStatus() {
        return readingStatus;
    }

    public void setReadingStatus(int readingStatus) {
        this.readingStatus = readingStatus;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getSubmitNum() {
        return submitNum;
    }

    public void setSubmitNum(int submitNum) {
        this.submitNum = submitNum;
    }

    public int getEasyNum() {
        return easyNum;
    }

    public void setEasyNum(int easyNum) {
        this.easyNum = easyNum;
    }

    public int getHardNum() {
        return hardNum;
    }

    public void setHardNum(int hardNum) {
        this.hardNum = hardNum;
    }

    public boolean isSingleToStu() {
        return singleToStu;
    }

    public void setSingleToStu(boolean singleToStu) {
        this.singleToStu = singleToStu;
    }
}
