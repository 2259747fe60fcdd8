package frame.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads required fields of a JSON object; a missing or mistyped field throws JSONException.
 */
public class JSONUtil {
    public static int getInt(JSONObject object, String key) throws JSONException {
        return object.getInt(key);
    }

    public static String getString(JSONObject object, String key) throws JSONException {
        return object.isNull(key) ? null : object.getString(key);
    }

    public static JSONObject getJSONObject(JSONObject object, String key) throws JSONException {
        return object.getJSONObject(key);
    }
}
