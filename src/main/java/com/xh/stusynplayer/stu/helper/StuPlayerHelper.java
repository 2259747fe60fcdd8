package com.xh.stusynplayer.stu.helper;

/**
 * Listener type of the micro-lesson player's bridge to the other tools.
 */
public class StuPlayerHelper {
    public interface OnBridgeToolListener {
        void hideLeavingmsgLayout();
    }
}
