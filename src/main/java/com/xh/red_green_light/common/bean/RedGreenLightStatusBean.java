package com.xh.red_green_light.common.bean;

/**
 * The teacher's red/green light state sent to the students:
 * status 1 OPEN, 0 CLOSE, 2 CLEAR, 3 HIDE, 4 SHOW, 6 REQUEST; realRest drops the student's earlier choice;
 * time is how long the light has been running (ms).
 */
public class RedGreenLightStatusBean {
    public static final int STATUS_CLOSE = 0;
    public static final int STATUS_OPEN = 1;
    public static final int STATUS_CLEAR = 2;
    public static final int STATUS_HIDE = 3;
    public static final int STATUS_SHOW = 4;
    public static final int STATUS_REQUEST = 6;

    private int status;
    private boolean realRest;
    private long time;

    public RedGreenLightStatusBean() {
    }

    /** The state of a running light: hidden (HIDE) or shown (SHOW). */
    public RedGreenLightStatusBean(boolean realRest, boolean hide, long time) {
        this(hide ? STATUS_HIDE : STATUS_SHOW, realRest, time);
    }

    public RedGreenLightStatusBean(int status, boolean realRest, long time) {
        this.status = status;
        this.realRest = realRest;
        this.time = time;
    }

    public int getStatus() {
        return status;
    }

    public boolean getRealRest() {
        return realRest;
    }

    public long getTime() {
        return time;
    }

    @Override
    public String toString() {
        return "RedGreenLightStatusBean{status=" + status + ", realRest=" + realRest + ", time=" + time + '}';
    }
}
