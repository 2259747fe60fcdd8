package com.xh.business_module.db;

/**
 * One page (image) of a task's material.
 */
public class MaterialInfoDetailEntity {
    private String url;
    private int pageNo;

    public MaterialInfoDetailEntity() {
    }

    public MaterialInfoDetailEntity(String url, int pageNo) {
        this.url = url;
        this.pageNo = pageNo;
    }

    public String getUrl() {
        return url;
    }

    public int getPageNo() {
        return pageNo;
    }

    /** Page number of the image in the material (the reading-material tools name it the index). */
    public int getIndex() {
        return pageNo;
    }

    public String getImageUrl() {
        return url;
    }
}
