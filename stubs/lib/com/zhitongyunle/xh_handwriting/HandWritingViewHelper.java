// Stand-in for the private handwriting/pen SDK (zhitongyunle xh_handwriting): HandWritingViewHelper, the members the app calls.
// A "special device" model writes with the pen only; finger touches are left to gestures.
package com.zhitongyunle.xh_handwriting;

import java.util.HashSet;
import java.util.Set;

public class HandWritingViewHelper {
    public static boolean ENABLE_TWO_FINGER_RUBBER = true;
    private static final Set<String> SPECIAL_DEVICES = new HashSet<>();

    public static synchronized void addSpecialDevice(String model) {
        SPECIAL_DEVICES.add(model);
    }

    public static synchronized void removeSpecialDevice(String model) {
        SPECIAL_DEVICES.remove(model);
    }

    public static synchronized boolean isSpecialDevice(String model) {
        return SPECIAL_DEVICES.contains(model);
    }
}
