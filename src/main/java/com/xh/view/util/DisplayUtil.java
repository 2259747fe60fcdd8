/*
 * Converts dp to whole pixels by the screen density, rounded to nearest.
 */
package com.xh.view.util;

import android.content.Context;

/** dp to px. */
public class DisplayUtil {
    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
