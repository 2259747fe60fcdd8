package com.xh.business_module.synchronous.bean;

import com.xh.comm.bean.channel.Ma;

import java.util.List;

/**
 * Body of socket 113: live stroke points of the teacher, with the page index (simple topic) or
 * whether they are on the material and on scratch paper.
 */
public class ChannelStokesBean {
    private String taskId;
    private List<Ma> data;
    private int currentIndex;
    private boolean isMaterial;
    private boolean scratchVisible;

    public ChannelStokesBean(String taskId, List<Ma> data, int currentIndex) {
        this.taskId = taskId;
        this.data = data;
        this.currentIndex = currentIndex;
    }

    public ChannelStokesBean(String taskId, List<Ma> data, boolean isMaterial, boolean scratchVisible) {
        this.taskId = taskId;
        this.data = data;
        this.isMaterial = isMaterial;
        this.scratchVisible = scratchVisible;
    }

    public String getTaskId() {
        return taskId;
    }

    public List<Ma> getData() {
        return data;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public boolean isMaterial() {
        return isMaterial;
    }

    public boolean isScratchVisible() {
        return scratchVisible;
    }
}
