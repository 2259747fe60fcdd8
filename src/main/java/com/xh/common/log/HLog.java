/*
 * Thin wrappers over android.util.Log for four levels. Each passes msg through String.valueOf, so
 * a null message is logged as the text "null".
 */
package com.xh.common.log;

import android.util.Log;

/** App log: one line per call through android.util.Log. */
public class HLog {
    public static void d(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }
    public static void i(String tag, String msg) { Log.i(tag, String.valueOf(msg)); }
    public static void v(String tag, String msg) { Log.v(tag, String.valueOf(msg)); }
    public static void e(String tag, String msg) { Log.e(tag, String.valueOf(msg)); }
}
