package com.xh.business_module.synchronous.bean;

/**
 * A student (or several, "1,2,3") telling the teacher it (re)joined and needs the current state.
 */
public class SynStuFeedbackToTeaBean {
    private int stuId;
    private String stuIds;

    public SynStuFeedbackToTeaBean(int stuId, String stuIds) {
        this.stuId = stuId;
        this.stuIds = stuIds;
    }

    public int getStuId() {
        return stuId;
    }

    public String getStuIds() {
        return stuIds;
    }
}
