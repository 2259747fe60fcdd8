/*
 * Carries one student's id and light choice; the teacher model posts one per choice, and the
 * student model both posts and reads it back.
 */
package com.xh.red_green_light.common.bean;

/** A student's choice (RedGreenLightDetailBean.UNSELECTED / GREEN_LIGHT / RED_LIGHT). JSON {"stuId":..,"status":..}. */
public class StuRedGreenLightStatusBean {
    private long stuId;
    private int status;

    public StuRedGreenLightStatusBean() {
    }

    public StuRedGreenLightStatusBean(int studentId, int type) {
        this.stuId = studentId;
        this.status = type;
    }

    public long getStuId() {
        return stuId;
    }

    public int getStatus() {
        return status;
    }
}
