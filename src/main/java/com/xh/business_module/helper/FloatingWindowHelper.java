package com.xh.business_module.helper;

import com.xh.common.util.ContextMessage;

/**
 * Whether the class floating window (shown over other apps during a sign) is requested; changes are
 * announced on the bus as "action_floating_window".
 */
public class FloatingWindowHelper {
    private static final FloatingWindowHelper INSTANCE = new FloatingWindowHelper();
    private volatile boolean showing;

    public static FloatingWindowHelper getInstance() {
        return INSTANCE;
    }

    public void doFloatingWindow(boolean show) {
        if (showing != show) {
            showing = show;
            ContextMessage.sendMsg("action_floating_window", show);
        }
    }

    public boolean isShowing() {
        return showing;
    }
}
