package com.xh.comm.bean.channel;

import java.util.List;

/**
 * Body of socket 282: one drawn geometry shape (its type and points).
 */
public class Gs {
    private int type;
    private List<Ma> points;

    public Gs(int type, List<Ma> points) {
        this.type = type;
        this.points = points;
    }

    public int getType() {
        return type;
    }

    public List<Ma> getPoints() {
        return points;
    }
}
