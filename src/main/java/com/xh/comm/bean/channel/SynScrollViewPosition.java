/*
 * Immutable value pairing a page's scroll offset with its task and page index; only scrollY has a
 * getter.
 */
package com.xh.comm.bean.channel;

/**
 * Body of socket 287: scroll position of a page.
 */
public class SynScrollViewPosition {
    private String taskId;
    private int pageIndex;
    private int scrollY;

    public SynScrollViewPosition(String taskId, int pageIndex, int scrollY) {
        this.taskId = taskId;
        this.pageIndex = pageIndex;
        this.scrollY = scrollY;
    }

    public int getScrollY() {
        return scrollY;
    }
}
