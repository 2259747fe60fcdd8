package com.xh.xhcore.common.util;

import android.app.Activity;
import android.content.Intent;

/** Starting activities. */
public class XHActivityUtil {
    /** Starts cls from the activity with the intent's extras and flags (nothing when there is no activity). */
    public static void startActivity(Activity from, Class<? extends Activity> cls, Intent intent) {
        if (from == null) return;
        Intent i = intent == null ? new Intent() : new Intent(intent);
        i.setClass(from, cls);
        from.startActivity(i);
    }
}
