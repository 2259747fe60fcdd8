package com.xh.comm.bean.channel;

/**
 * One point of a live stroke sent to students (socket 113): a = 0 down, 1 move, 2 up, 3 rubber;
 * a = -100 is the "clear all" marker.
 */
public class Ma {
    public static final int CLEAR_ALL = -100;
    private int a;
    private float x;
    private float y;
    private int c;
    private float w;

    public Ma(int a) {
        this.a = a;
    }

    public Ma(int a, float x, float y, int c, float w) {
        this.a = a;
        this.x = x;
        this.y = y;
        this.c = c;
        this.w = w;
    }

    public int getA() {
        return a;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public int getC() {
        return c;
    }

    public float getW() {
        return w;
    }
}
