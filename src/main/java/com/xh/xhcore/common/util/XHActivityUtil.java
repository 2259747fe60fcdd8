package com.xh.xhcore.common.util;

import android.app.Activity;
import android.content.Intent;

public class XHActivityUtil {
    /** Starts the screen "to" from "from" with the extras of the given intent (nothing when from is null). */
    public static void startActivity(Activity from, Class<?> to, Intent extras) {
        if (from == null || to == null) return;
        Intent intent = extras == null ? new Intent() : new Intent(extras);
        intent.setClass(from, to);
        from.startActivity(intent);
    }
}
