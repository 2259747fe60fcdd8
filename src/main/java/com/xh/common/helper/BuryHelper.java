package com.xh.common.helper;

import com.xh.common.log.HLog;

/**
 * Usage analytics points (logged only).
 */
public class BuryHelper {
    private static int sSyncBoundOffCount;

    public static void setSyncBoundOffBury(int syncType) {
        sSyncBoundOffCount++;
        HLog.d("BuryHelper", "sync bound off, type " + syncType);
    }

    public static int getSyncBoundOffCount() {
        return sSyncBoundOffCount;
    }
}
