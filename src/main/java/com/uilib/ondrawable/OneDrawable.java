package com.uilib.ondrawable;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.core.content.ContextCompat;

/** Background drawables of the UI library that dim while pressed. */
public class OneDrawable {
    /**
     * The resource as a background that is dimmed by the given fraction (0..1; 0.1 leaves 90% of full
     * alpha) while pressed; in dark mode the normal state is dimmed the same way.
     */
    public static Drawable createBgDrawableWithDarkMode(Context context, int resId, float alpha) {
        Drawable normal = ContextCompat.getDrawable(context, resId);
        Drawable pressed = ContextCompat.getDrawable(context, resId);
        if (normal == null || pressed == null) {
            return normal;
        }
        int dimmed = (int) (255 * (1 - alpha));
        pressed = pressed.mutate();
        pressed.setAlpha(dimmed);
        boolean dark = (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
        if (dark) {
            normal = normal.mutate();
            normal.setAlpha(dimmed);
        }
        StateListDrawable d = new StateListDrawable();
        d.addState(new int[]{android.R.attr.state_pressed}, pressed);
        d.addState(new int[]{}, normal);
        return d;
    }
}
