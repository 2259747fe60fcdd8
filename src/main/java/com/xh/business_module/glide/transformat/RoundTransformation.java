/*
 * A Glide transformation that rounds the corners of the loaded bitmap, with its equality and cache
 * key built from the url and the radius.
 */
package com.xh.business_module.glide.transformat;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Rounds the corners of an image by radius px; the key names the image url and the radius. */
public class RoundTransformation extends BitmapTransformation {
    private final String url;
    private final int radius;

    public RoundTransformation(String url, int radius) {
        this.url = url;
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The requested outWidth and outHeight are ignored; the bitmap is rounded at its own size.
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(("RoundTransformation" + url + radius).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object o) {
        // String.valueOf lets a null url compare and hash as the text "null" without throwing.
        // equals, hashCode and the disk key all use the url and the radius, which keeps memory and
        // disk cache lookups consistent.
        return o instanceof RoundTransformation && ((RoundTransformation) o).radius == radius
                && String.valueOf(url).equals(String.valueOf(((RoundTransformation) o).url));
    }

    @Override
    public int hashCode() {
        return (String.valueOf(url) + radius).hashCode();
    }
}
