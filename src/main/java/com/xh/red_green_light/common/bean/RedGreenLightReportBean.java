package com.xh.red_green_light.common.bean;

/** One point of the red/green curve: the light state and the counts at a time (ms since the light opened). */
public class RedGreenLightReportBean {
    public static final int CLOSE = 0;
    public static final int OPEN = 1;

    private int status;
    private long time;
    private int green;
    private int red;

    public RedGreenLightReportBean() {
    }

    public RedGreenLightReportBean(int status, long time, int green, int red) {
        this.status = status;
        this.time = time;
        this.green = green;
        this.red = red;
    }

    public int getStatus() {
        return status;
    }

    public long getTime() {
        return time;
    }

    public int getGreen() {
        return green;
    }

    public int getRed() {
        return red;
    }
}
