/*
 * A Glide transformation that shrinks wide images to a fraction of the screen width and tells an
 * optional observer the screen size and the original bitmap size on every run. Cache identity
 * comes from the key and the scale only.
 */
package com.xh.business_module.glide.transformat;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Scales an image to {@code scale} times the screen width, keeping its aspect ratio (never
 * upscaling), and reports the original size to the observer first.
 */
public class ScaleBitmapByScreenWidthTransformation extends BaseBitmapTransformation {
    private static final String ID = "com.xh.business_module.glide.transformat.ScaleBitmapByScreenWidthTransformation";
    private final String mKey;
    private final float mScale;
    private final IOriginalBitmapLoadObserver mObserver;

    public ScaleBitmapByScreenWidthTransformation(String key, float scale, IOriginalBitmapLoadObserver observer) {
        // A null key becomes empty, so equals and the cache key never dereference null.
        mKey = key == null ? "" : key;
        mScale = scale;
        mObserver = observer;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Uses the system's display metrics rather than the target size; outWidth and outHeight
        // are ignored.
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        int screenW = dm.widthPixels;
        int screenH = dm.heightPixels;
        int w = toTransform.getWidth();
        int h = toTransform.getHeight();
        if (mObserver != null) {
            mObserver.onOriginalWidthAndHeight(screenW, screenH, w, h);
        }
        // Example: a screen 1080 px wide with scale 0.5 gives a targetW of 540, and a 400 px wide
        // image is returned untouched. A scale of 0 or below disables scaling.
        int targetW = Math.round(screenW * mScale);
        if (targetW <= 0 || w <= targetW) {
            return toTransform;
        }
        // A 2000x1500 image then becomes 540x405 (1500*540/2000); the floor of 1 keeps very flat
        // images valid.
        int targetH = Math.max(1, Math.round((float) h * targetW / w));
        return Bitmap.createScaledBitmap(toTransform, targetW, targetH, true);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ScaleBitmapByScreenWidthTransformation)) {
            return false;
        }
        ScaleBitmapByScreenWidthTransformation other = (ScaleBitmapByScreenWidthTransformation) o;
        // The observer is not part of equality, so transformations that differ only in their
        // observer share cached results.
        return mKey.equals(other.mKey) && mScale == other.mScale;
    }

    @Override
    public int hashCode() {
        return (ID + mKey).hashCode() * 31 + Float.floatToIntBits(mScale);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + mKey + mScale).getBytes(StandardCharsets.UTF_8));
    }
}
