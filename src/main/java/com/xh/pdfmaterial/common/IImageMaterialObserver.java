package com.xh.pdfmaterial.common;

/**
 * Told when the image of one material page has been loaded and shown.
 */
public interface IImageMaterialObserver {
    void onSuccessCreate(int index);
}
