/*
 * Converts dp to whole pixels by display density, rounded to nearest; the one-argument form takes
 * its context from Utils.
 */
package com.xh.xhcore.common.util;

import android.content.Context;

import com.xh.common.util.Utils;

/** dp to px. */
public class DensityUtil {
    public static int dp2px(float dp) {
        return dp2px(Utils.getContext(), dp);
    }

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
