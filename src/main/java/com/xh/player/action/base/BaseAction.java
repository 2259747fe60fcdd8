package com.xh.player.action.base;

/**
 * One recorded course action at a time point (ms) of the course timeline.
 */
public class BaseAction {
    private int time;

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
