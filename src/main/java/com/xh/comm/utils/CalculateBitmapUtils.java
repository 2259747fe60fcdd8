package com.xh.comm.utils;

/**
 * Zoom limits for showing an image in a view.
 */
public class CalculateBitmapUtils {
    /**
     * Returns {minimum zoom, default zoom}: the minimum shows the whole image inside the view,
     * the default fills the view width. Both are 1 for an empty image.
     */
    public static float[] calculateMinAndDefaultZoom(int viewW, int viewH, int imgW, int imgH) {
        if (viewW <= 0 || viewH <= 0 || imgW <= 0 || imgH <= 0) {
            return new float[]{1f, 1f};
        }
        float fitWidth = (float) viewW / imgW;
        float fitInside = Math.min(fitWidth, (float) viewH / imgH);
        return new float[]{fitInside, fitWidth};
    }
}
