package com.xh.business_module.synchronous.bean;

/**
 * Zoom of a page: offset as a share of the page size, and the scale.
 */
public class SynScaleInfoBean {
    private float ratioX;
    private float ratioY;
    private float scale;

    public SynScaleInfoBean(float ratioX, float ratioY, float scale) {
        this.ratioX = ratioX;
        this.ratioY = ratioY;
        this.scale = scale;
    }

    public float getRatioX() {
        return ratioX;
    }

    public float getRatioY() {
        return ratioY;
    }

    public float getScale() {
        return scale;
    }
}
