/*
 * Each call to made() opens a new BitmapRegionDecoder on the file's absolute path. A file that
 * cannot be opened or decoded throws IOException to the caller.
 */
package com.xh.business_module.largeImage.factory;

import android.graphics.BitmapRegionDecoder;

import java.io.File;
import java.io.IOException;

/** Region decoder of an image file. */
public class FileBitmapDecoderFactory implements BitmapDecoderFactory {
    private final File file;

    public FileBitmapDecoderFactory(File file) {
        this.file = file;
    }

    @Override
    public BitmapRegionDecoder made() throws IOException {
        return BitmapRegionDecoder.newInstance(file.getAbsolutePath(), false);
    }
}
