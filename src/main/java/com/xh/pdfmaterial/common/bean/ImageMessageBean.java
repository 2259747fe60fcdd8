package com.xh.pdfmaterial.common.bean;

/**
 * One image page of an image material, as sent to the students in message 620.
 */
public class ImageMessageBean {
    private String imageUrl;
    private int pageIndex;

    public ImageMessageBean() {
    }

    public ImageMessageBean(String imageUrl, int pageIndex) {
        this.imageUrl = imageUrl;
        this.pageIndex = pageIndex;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public String toString() {
        return "ImageMessageBean{imageUrl='" + imageUrl + "', pageIndex=" + pageIndex + '}';
    }
}
