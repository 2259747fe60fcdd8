/*
 * Loads the image twice and wraps both copies in a StateListDrawable: a half-transparent copy for
 * pressed or disabled views, the plain copy otherwise.
 */
package com.xh.common.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.core.content.ContextCompat;

/** Builds a drawable that dims itself while pressed or disabled, from one image resource. */
public class OneDrawableUnits {
    private static final OneDrawableUnits INSTANCE = new OneDrawableUnits();

    public static OneDrawableUnits getInstance() { return INSTANCE; }

    public Drawable createDrawable(int resId) {
        Drawable normal = ContextCompat.getDrawable(Utils.getContext(), resId);
        Drawable pressed = ContextCompat.getDrawable(Utils.getContext(), resId);
        // When the resource cannot be loaded, the plain result is returned as it is, without
        // states.
        if (normal == null || pressed == null) return normal;
        // mutate gives the copy its own state, so alpha 128 (about half of 255) does not dim the
        // normal drawable, which shares the same resource.
        pressed = pressed.mutate();
        pressed.setAlpha(128);
        StateListDrawable d = new StateListDrawable();
        d.addState(new int[]{android.R.attr.state_pressed}, pressed);
        // The minus sign makes this entry match views that are not enabled.
        d.addState(new int[]{-android.R.attr.state_enabled}, pressed);
        // A StateListDrawable takes the first entry that matches, so the empty set must come last
        // as the fallback.
        d.addState(new int[]{}, normal);
        return d;
    }
}
