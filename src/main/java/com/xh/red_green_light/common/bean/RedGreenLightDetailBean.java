/*
 * Holds one student's id, name and light choice. Status takes one of the three constants and stays
 * UNSELECTED when the no-argument constructor is used and nothing sets it.
 */
package com.xh.red_green_light.common.bean;

/** One student's red/green light row. */
public class RedGreenLightDetailBean {
    public static final int UNSELECTED = 0;
    public static final int GREEN_LIGHT = 1;
    public static final int RED_LIGHT = 2;

    private long stuId;
    private String stuName;
    private int status = UNSELECTED;

    public RedGreenLightDetailBean() {
    }

    public RedGreenLightDetailBean(long stuId, String stuName, int status) {
        this.stuId = stuId;
        this.stuName = stuName;
        this.status = status;
    }

    public long getStuId() {
        return stuId;
    }

    public String getStuName() {
        return stuName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
