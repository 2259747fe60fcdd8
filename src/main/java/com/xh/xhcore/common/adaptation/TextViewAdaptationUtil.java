package com.xh.xhcore.common.adaptation;

import android.util.DisplayMetrics;

import com.xh.common.util.Utils;

/**
 * Size adaptation to the 1024 dp wide design. With the new version on, sizes scale with the
 * screen width against the design width; otherwise the ratio is 1.
 */
public class TextViewAdaptationUtil {
    public static final float DESIGN_WIDTH_DP = 1024f;
    private static boolean newVersion;

    public static void setIsNewVersion(boolean isNew) {
        newVersion = isNew;
    }

    /** Screen width in dp over the design width (1 when adaptation is off). */
    public static float getAdaptationRadio() {
        if (!newVersion) return 1f;
        DisplayMetrics dm = Utils.getContext().getResources().getDisplayMetrics();
        float widthDp = Math.max(dm.widthPixels, dm.heightPixels) / dm.density;
        return widthDp / DESIGN_WIDTH_DP;
    }

    /** A design dp value in pixels, unrounded. */
    public static float dpSpToPxForcePrecision(float dp) {
        return dp * getAdaptationRadio() * Utils.getContext().getResources().getDisplayMetrics().density;
    }
}
