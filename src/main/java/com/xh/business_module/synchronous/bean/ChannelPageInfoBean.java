/*
 * Carries one page's full state as one object. The constructor fixes the task, page, stroke,
 * scroll and scratch-paper fields. The zoom and the image size are attached afterwards through
 * their own setters, so a page built without them leaves both null.
 */
package com.xh.business_module.synchronous.bean;

/**
 * Body of socket 289: everything of one page (strokes, scroll, scratch paper, zoom, image size).
 */
public class ChannelPageInfoBean {
    private String taskId;
    private boolean isMaterial;
    private int pageIndex;
    private String strokes;
    private int scrollX;
    private int scrollY;
    private boolean scratchVisible;
    private String scratchStrokes;
    /**
     * Stays null until setScaleBean is called, and getScaleBean returns that null as is, so
     * readers must check it.
     */
    private SynScaleInfoBean scaleBean;
    private ImageRatioBean imageRatioBean;

    /**
     * No argument is checked: null stroke strings and any page index, negative included, are
     * stored as given.
     */
    public ChannelPageInfoBean(String taskId, boolean isMaterial, int pageIndex, String strokes, int scrollX, int scrollY,
                               boolean scratchVisible, String scratchStrokes) {
        this.taskId = taskId;
        this.isMaterial = isMaterial;
        this.pageIndex = pageIndex;
        this.strokes = strokes;
        this.scrollX = scrollX;
        this.scrollY = scrollY;
        this.scratchVisible = scratchVisible;
        this.scratchStrokes = scratchStrokes;
    }

    public void setScaleBean(SynScaleInfoBean scaleBean) {
        this.scaleBean = scaleBean;
    }

    public void setImageRatioBean(ImageRatioBean imageRatioBean) {
        this.imageRatioBean = imageRatioBean;
    }

    public String getTaskId() {
        return taskId;
    }

    public boolean isMaterial() {
        return isMaterial;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public String getStrokes() {
        return strokes;
    }

    public boolean isScratchVisible() {
        return scratchVisible;
    }

    public String getScratchStrokes() {
        return scratchStrokes;
    }

    public SynScaleInfoBean getScaleBean() {
        return scaleBean;
    }
}
