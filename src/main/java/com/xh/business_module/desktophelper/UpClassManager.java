package com.xh.business_module.desktophelper;

/** Class mode of the student classroom banner. */
public class UpClassManager {
    public static final int MODE_NOT_SET = 0;
    public static final int MODE_BEFORE = 1;
    public static final int MODE_IN_CLASS = 2;
    public static final int MODE_AFTER = 3;

    public interface OnUpStateListener {
        void onUpState(UpClassStateHelper.UpClassState upClassState, String msg);
    }

    /** No class time set: MODE_NOT_SET; else by attendClass 0/1/2: before, in class, after. */
    public static int getCurrentClassMode(int attendClass, boolean isClassBegin) {
        if (!isClassBegin) {
            return MODE_NOT_SET;
        }
        return attendClass == 1 ? MODE_IN_CLASS : attendClass == 2 ? MODE_AFTER : MODE_BEFORE;
    }
}
