package com.xh.business_module.synchronous.bean;

/**
 * Body of socket 117: the material panel (action 1 open/close, 2 scroll, 3 state for a rejoining
 * student), with its type, scroll height and whether it is open.
 */
public class SynAttachMaterialBean {
    private int action;
    private String taskId;
    private int materialType;
    private int scrollHeight;
    private boolean isOpen;

    public SynAttachMaterialBean(int action, String taskId, int materialType, int scrollHeight, boolean isOpen) {
        this.action = action;
        this.taskId = taskId;
        this.materialType = materialType;
        this.scrollHeight = scrollHeight;
        this.isOpen = isOpen;
    }

    public int getAction() {
        return action;
    }

    public String getTaskId() {
        return taskId;
    }

    public int getMaterialType() {
        return materialType;
    }

    public int getScrollHeight() {
        return scrollHeight;
    }

    public boolean isOpen() {
        return isOpen;
    }
}
