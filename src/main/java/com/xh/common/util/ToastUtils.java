/*
 * Shows toasts on the main thread: each public method goes through run, which executes the work at
 * once when called on the main thread and otherwise posts it to Utils.sHandler. Toasts are built
 * from Utils.getContext(). A view set by setView replaces the text of every later text toast.
 * Values given to setGravity apply to every later toast until they are changed.
 */
package com.xh.common.util;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

/** Toasts from any thread (posted to the main thread), with an optional custom view and gravity. */
public class ToastUtils {
    public static int bottomGravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    public static int xOffset = 0;
    public static int yOffset = 64;

    /**
     * -1 means no gravity has been chosen, so applyGravity leaves each toast at the system's
     * default position.
     */
    private static int gravity = -1;
    private static int gx, gy;
    private static View customView;

    public static void setGravity(int g, int x, int y) {
        gravity = g;
        gx = x;
        gy = y;
    }

    public static void setView(View view) {
        customView = view;
    }

    public static void showShort(CharSequence text) { show(text, Toast.LENGTH_SHORT); }


    public static void showLong(CharSequence text) { show(text, Toast.LENGTH_LONG); }

    public static void showShortSafe(CharSequence text) { show(text, Toast.LENGTH_SHORT); }

    /** Shows the given view as a short toast. */
    public static void showCustomShort(View view) {
        run(() -> {
            Toast t = new Toast(Utils.getContext());
            t.setView(view);
            t.setDuration(Toast.LENGTH_SHORT);
            applyGravity(t);
            t.show();
        });
    }

    private static void show(CharSequence text, int duration) {
        run(() -> {
            Toast t;
            // When a custom view is set, the text argument is not shown. Only the view appears,
            // for the requested duration.
            if (customView != null) {
                t = new Toast(Utils.getContext());
                t.setView(customView);
                t.setDuration(duration);
            } else {
                t = Toast.makeText(Utils.getContext(), text, duration);
            }
            applyGravity(t);
            t.show();
        });
    }

    private static void applyGravity(Toast t) {
        if (gravity != -1) t.setGravity(gravity, gx, gy);
    }

    private static void run(Runnable r) {
        // Comparing the caller's looper with the main looper tells whether this thread is the main
        // thread. If it is, the toast is shown synchronously; if not, it is queued to the main
        // handler.
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else Utils.sHandler.post(r);
    }
}
