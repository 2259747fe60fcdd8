package com.xh.comm.utils;

import android.util.DisplayMetrics;

import com.xh.common.util.Utils;

public class SimpleCommonUtils {
    /** Real screen height in pixels. */
    public static int getRealHeight() {
        DisplayMetrics dm = Utils.getContext().getResources().getDisplayMetrics();
        return Math.min(dm.heightPixels, dm.widthPixels);
    }
}
