package com.xh.business_module.bean;

/**
 * Area size, type and task of a sync that is starting, for the tools that follow the sync.
 */
public class ToolsSyncBean {
    private final int width;
    private final int height;
    private final int syncType;
    private final String taskId;

    public ToolsSyncBean(int width, int height, int syncType, String taskId) {
        this.width = width;
        this.height = height;
        this.syncType = syncType;
        this.taskId = taskId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getSyncType() {
        return syncType;
    }

    /** The sync (scene) type: 11 micro-lesson, 12 PPT, 13 PDF, 14 live, 15 blackboard, others plain sync. */
    public int getType() {
        return syncType;
    }

    public String getTaskId() {
        return taskId;
    }
}
