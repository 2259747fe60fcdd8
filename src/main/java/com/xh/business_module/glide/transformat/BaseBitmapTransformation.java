package com.xh.business_module.glide.transformat;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide bitmap transformation that can report the size of the original bitmap it was given.
 */
public abstract class BaseBitmapTransformation extends BitmapTransformation {

    public interface IOriginalBitmapLoadObserver {
        void onOriginalWidthAndHeight(int screenWidth, int screenHeight, int bitmapWidth, int bitmapHeight);
    }
}
