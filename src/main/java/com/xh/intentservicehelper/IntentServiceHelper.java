/*
 * Parses a start-up JSON answer on a background task, stores its "data" object as a string in the
 * app settings, then logs whether it was stored.
 */
package com.xh.intentservicehelper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xh.common.log.HLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.xhcore.common.util.XHSPUtil;

/** Background work started by screens. */
public class IntentServiceHelper {
    public static final String KEY_START_DATA = "stu_start_page_data";
    private static final IntentServiceHelper INSTANCE = new IntentServiceHelper();

    public static IntentServiceHelper getInstance() { return INSTANCE; }

    /** Keeps the "data" object of the start-up answer (settings key KEY_START_DATA), off the main thread. */
    public void startDoHandleStudentStartPageService(String json) {
        new AbstractRxAsyncTask<Boolean>() {
            @Override
            protected Boolean call() {
                // Malformed JSON or a root that is not an object makes these calls throw rather
                // than return false.
                JsonObject o = JsonParser.parseString(json).getAsJsonObject();
                JsonElement data = o.get("data");
                // A missing key gives null and "data": null gives JsonNull; both, like an array or
                // a number, store nothing and yield false.
                if (data == null || !data.isJsonObject()) return false;
                // toString re-serializes the object as compact JSON, so {"a": 1} is stored as
                // {"a":1}.
                XHSPUtil.put(KEY_START_DATA, data.toString());
                return true;
            }

            @Override
            protected void onResult(Boolean stored) {
                // Logs true when stored, false when data was absent or not an object.
                HLog.d("IntentServiceHelper", "start page data stored: " + stored);
            }
        }.execute();
    }
}
