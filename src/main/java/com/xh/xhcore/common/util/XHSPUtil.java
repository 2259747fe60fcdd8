package com.xh.xhcore.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.xh.common.util.Utils;

/** The app's key-value settings (SharedPreferences "xh_sp"). */
public class XHSPUtil {
    public static final String NAME = "xh_sp";

    private static SharedPreferences sp() {
        return Utils.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** Stores a String, Boolean, Integer, Long or Float (anything else as its text); null removes. */
    public static void put(String key, Object value) {
        SharedPreferences.Editor e = sp().edit();
        if (value == null) e.remove(key);
        else if (value instanceof Boolean) e.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) e.putInt(key, (Integer) value);
        else if (value instanceof Long) e.putLong(key, (Long) value);
        else if (value instanceof Float) e.putFloat(key, (Float) value);
        else e.putString(key, String.valueOf(value));
        e.apply();
    }

    /** The stored value of def's type, or def when absent or stored as another type. */
    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T def) {
        SharedPreferences sp = sp();
        if (!sp.contains(key)) return def;
        try {
            if (def instanceof Boolean) return (T) Boolean.valueOf(sp.getBoolean(key, (Boolean) def));
            if (def instanceof Integer) return (T) Integer.valueOf(sp.getInt(key, (Integer) def));
            if (def instanceof Long) return (T) Long.valueOf(sp.getLong(key, (Long) def));
            if (def instanceof Float) return (T) Float.valueOf(sp.getFloat(key, (Float) def));
            return (T) sp.getString(key, (String) def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    public static int getInt(String key) {
        return get(key, 0);
    }
}
