/*
 * A lazily created singleton wraps one private preferences file named PREFS and writes boolean
 * options into it.
 */
package com.xh.inputmethod;

import android.content.Context;
import android.content.SharedPreferences;

/** Options this app sets for the platform input method, kept in the preferences it reads. */
public class InputMethodConfig {
    public static final String PREFS = "xh_input_method_config";
    private static InputMethodConfig instance;
    private final SharedPreferences prefs;

    private InputMethodConfig(Context context) {
        // The application context keeps the singleton from holding the first caller's Context.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized InputMethodConfig getInstance(Context context) {
        // Only the first call's context is used; later arguments are ignored.
        if (instance == null) instance = new InputMethodConfig(context);
        return instance;
    }

    public void updateConfig(String key, boolean value) {
        // apply() updates memory at once and writes to disk in the background, returning no
        // result.
        prefs.edit().putBoolean(key, value).apply();
    }
}
