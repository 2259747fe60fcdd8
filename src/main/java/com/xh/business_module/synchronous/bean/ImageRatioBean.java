package com.xh.business_module.synchronous.bean;

/**
 * Size of a decoded answer image and of the teacher's area it is shown in, so a student screen
 * of another size can map strokes onto the same image spot.
 */
public class ImageRatioBean {
    private int imageWidth;
    private int imageHeight;
    private int areaWidth;
    private int areaHeight;

    public ImageRatioBean(int imageWidth, int imageHeight, int areaWidth, int areaHeight) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.areaWidth = areaWidth;
        this.areaHeight = areaHeight;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public int getAreaWidth() {
        return areaWidth;
    }

    public int getAreaHeight() {
        return areaHeight;
    }
}
