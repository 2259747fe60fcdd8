package frame.utils;

import org.json.JSONObject;

/** Null-safe reads from org.json objects (missing keys give 0, "" or null). */
public class JSONUtil {
    public static int getInt(JSONObject o, String key) {
        return o == null ? 0 : o.optInt(key, 0);
    }

    public static String getString(JSONObject o, String key) {
        return o == null || o.isNull(key) ? "" : o.optString(key, "");
    }

    public static JSONObject getJSONObject(JSONObject o, String key) {
        return o == null ? null : o.optJSONObject(key);
    }
}
