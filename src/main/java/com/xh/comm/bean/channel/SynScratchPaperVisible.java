package com.xh.comm.bean.channel;

/**
 * Body of socket 285: scratch paper of a page shown or hidden.
 */
public class SynScratchPaperVisible {
    private String taskId;
    private int pageIndex;
    private boolean visible;

    public SynScratchPaperVisible(String taskId, int pageIndex, boolean visible) {
        this.taskId = taskId;
        this.pageIndex = pageIndex;
        this.visible = visible;
    }

    public String getTaskId() {
        return taskId;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public boolean isVisible() {
        return visible;
    }
}
