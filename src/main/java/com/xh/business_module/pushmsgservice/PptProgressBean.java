/*
 * Holds a resource id and its progress number; neither changes after construction. The empty
 * constructor leaves the id null and progress 0.
 */
package com.xh.business_module.pushmsgservice;

/**
 * Progress of preparing (downloading or unpacking) one resource.
 */
public class PptProgressBean {
    private String resourceId;
    private int progress;

    public PptProgressBean() {
    }

    public PptProgressBean(String resourceId, int progress) {
        this.resourceId = resourceId;
        this.progress = progress;
    }

    public String getResourceId() {
        return resourceId;
    }

    public int getProgress() {
        return progress;
    }
}
