package com.xh.comm.utils;

<<<<<<< HEAD
import android.util.DisplayMetrics;

import com.xh.common.util.Utils;

public class SimpleCommonUtils {
    /** Real screen height in pixels. */
    public static int getRealHeight() {
        DisplayMetrics dm = Utils.getContext().getResources().getDisplayMetrics();
        return Math.min(dm.heightPixels, dm.widthPixels);
    }

    /** Real screen width in pixels (the long side: the app runs in landscape). */
    public static int getRealWidth() {
        DisplayMetrics dm = Utils.getContext().getResources().getDisplayMetrics();
        return Math.max(dm.heightPixels, dm.widthPixels);
=======
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.xh.common.util.Utils;

/** 屏幕尺寸。 */
public class SimpleCommonUtils {
    /** Full screen height in px, system bars included. */
    public static int getRealHeight() {
        WindowManager wm = (WindowManager) Utils.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(dm);
        return dm.heightPixels;
>>>>>>> main
    }
}
