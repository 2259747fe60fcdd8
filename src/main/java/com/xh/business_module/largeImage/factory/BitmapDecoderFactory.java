package com.xh.business_module.largeImage.factory;

import android.graphics.BitmapRegionDecoder;

import java.io.IOException;

/** Makes a region decoder for a large image. */
public interface BitmapDecoderFactory {
    BitmapRegionDecoder made() throws IOException;
}
