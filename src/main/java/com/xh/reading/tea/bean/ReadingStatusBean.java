/*
 * Immutable pair of a status code and the reading id it belongs to. Built once, it goes to every
 * listener in ReadingStatusHelper.doReadingStatus, which also keeps it as the last status.
 */
package com.xh.reading.tea.bean;

/**
 * Reading state reported to ReadingStatusHelper listeners (TeaReadingManager.STATUS_* values).
 */
public class ReadingStatusBean {
    private final int status;
    private final String readingId;

    public ReadingStatusBean(int status, String readingId) {
        this.status = status;
        this.readingId = readingId;
    }

    public int getStatus() {
        return status;
    }

    public String getReadingId() {
        return readingId;
    }
}
