package com.xh.handwritingtool.uils;

import android.content.Context;

public class HandToolUtils {
    /** A dimension resource in whole pixels. */
    public static int getDimension(Context context, int dimenRes) {
        return context.getResources().getDimensionPixelSize(dimenRes);
    }
}
