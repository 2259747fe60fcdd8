/*
 * Searches every window root held by the platform's WindowManagerGlobal, newest first, for a
 * TextView whose text equals the given string. This lets tests reach popups as well as the
 * activity, and the test fails with an AssertionError if no window shows the text.
 */
package com.xh.studesktop;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.List;

/** Finds a text in the shown windows (popups included), newest first. */
final class HomeFindWindows {
    @SuppressWarnings("unchecked")
    static View find(String text) {
        try {
            // WindowManagerGlobal is a hidden platform class, so its instance and private mViews
            // list of root views are reached by reflection.
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            Field f = global.getClass().getDeclaredField("mViews");
            f.setAccessible(true);
            List<View> roots = (List<View>) f.get(global);
            // Walking backward from the last added root lets a popup shown over the activity win
            // over matching text beneath it.
            for (int i = roots.size() - 1; i >= 0; i--) {
                View v = find(roots.get(i), text);
                if (v != null) return v;
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        throw new AssertionError("no window shows \"" + text + "\"");
    }

    private static View find(View v, String text) {
        // contentEquals needs the whole text to match, not just a part of it.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View r = find(g.getChildAt(i), text);
                if (r != null) return r;
            }
        }
        return null;
    }
}
