package com.xh.common.util;

import android.view.View;

/**
 * Slides a title bar out of sight (up by its height plus top margin) or back.
 */
public class AnimHelper {
    public static void showOrHideTitle(View title, int topMargin) {
        boolean shown = title.getTranslationY() == 0;
        float target = shown ? -(title.getHeight() + topMargin) : 0;
        title.animate().translationY(target).setDuration(300).start();
    }
}
