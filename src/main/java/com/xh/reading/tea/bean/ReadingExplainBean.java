package com.xh.reading.tea.bean;

/**
 * Body of socket 617 (teacher -> one student: explain = true hands the pen over, false takes it
 * back) and 618 (student -> teacher: the student gave the pen back).
 */
public class ReadingExplainBean {
    private int stuId;
    private String stuName;
    private boolean explain;
    private String readingId;

    public ReadingExplainBean(int stuId, String stuName, boolean explain, String readingId) {
        this.stuId = stuId;
        this.stuName = stuName;
        this.explain = explain;
        this.readingId = readingId;
    }

    public int getStuId() {
        return stuId;
    }

    public String getStuName() {
        return stuName;
    }

    public boolean isExplain() {
        return explain;
    }

    public String getReadingId() {
        return readingId;
    }
}
