package com.xh.business_module.arouter;

import com.xh.common.util.ContextMessage;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The leave-message button's switches: listeners by key hear when it may be tapped and when
 * another tool holds the hand button; a tap asks the classroom screen to open the message panel
 * (ContextMessage ACTION_OPEN_LEAVE_MSG).
 */
public class OnLeaveHandHelper {
    public static final String ACTION_OPEN_LEAVE_MSG = "action_open_leave_msg";

    public static class LeaveHandImp {
        public void onLeaveHandClickable(boolean clickable, int position) {
        }

        public void onMutexEvent(boolean isMutex) {
        }
    }

    private static final OnLeaveHandHelper INSTANCE = new OnLeaveHandHelper();
    private final Map<String, LeaveHandImp> listeners = new LinkedHashMap<>();

    public static OnLeaveHandHelper getInstance() {
        return INSTANCE;
    }

    public void putLeaveListener(String key, LeaveHandImp imp) {
        listeners.put(key, imp);
    }

    public void removeLeaveHandListener(String key) {
        listeners.remove(key);
    }

    public void leaveOpenClick() {
        ContextMessage.sendMsg(ACTION_OPEN_LEAVE_MSG, null);
    }

    public void doLeaveHandClickable(boolean clickable, int position) {
        for (LeaveHandImp l : listeners.values().toArray(new LeaveHandImp[0])) {
            l.onLeaveHandClickable(clickable, position);
        }
    }

    public void doMutexEvent(boolean isMutex) {
        for (LeaveHandImp l : listeners.values().toArray(new LeaveHandImp[0])) {
            l.onMutexEvent(isMutex);
        }
    }
}
