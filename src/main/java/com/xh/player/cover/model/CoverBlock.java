/*
 * Plain holder for one cover rectangle: the page it belongs to and its four edges, which are set
 * together by set.
 */
package com.xh.player.cover.model;

/**
 * A rectangle that hides part of a PDF page (answer cover).
 */
public class CoverBlock {
    private int page;
    private float left;
    private float top;
    private float right;
    private float bottom;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    /**
     * Stores the edges as given, with no check that left is below right or top below bottom.
     */
    public void set(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public float getRight() {
        return right;
    }

    public float getBottom() {
        return bottom;
    }
}
