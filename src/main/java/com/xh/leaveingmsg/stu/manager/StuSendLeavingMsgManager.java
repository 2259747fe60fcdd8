package com.xh.leaveingmsg.stu.manager;

/**
 * The student's leave-a-message panel (留言) over a sync screen: shown or hidden.
 */
public class StuSendLeavingMsgManager {
    private static final StuSendLeavingMsgManager INSTANCE = new StuSendLeavingMsgManager();
    private boolean showing;

    public static StuSendLeavingMsgManager getInstance() {
        return INSTANCE;
    }

    public void showLayout() {
        showing = true;
    }

    public void hideLayout() {
        showing = false;
    }

    public boolean isShowing() {
        return showing;
    }
}
