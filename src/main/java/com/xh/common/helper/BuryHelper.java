package com.xh.common.helper;

import com.xh.common.log.HLog;

/** Usage events (埋点). The analytics service is outside the app: events are only logged here. */
public class BuryHelper {
    private static final String TAG = "BuryHelper";

    public static void setClassRedGreenLightBury(int type) {
        HLog.d(TAG, "class red/green light " + type);
    }

    public static void setSyncBoundOffBury(int syncType) {
        HLog.d(TAG, "sync bound off, type " + syncType);
    }
}
