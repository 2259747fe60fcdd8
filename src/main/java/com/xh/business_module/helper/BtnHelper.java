package com.xh.business_module.helper;

/**
 * Whether the teacher's tool buttons take clicks (off while a tool opens itself).
 */
public class BtnHelper {
    private static final BtnHelper INSTANCE = new BtnHelper();
    private boolean mCanClick = true;

    public static BtnHelper getInstance() {
        return INSTANCE;
    }

    public void setCanClick(boolean canClick) {
        mCanClick = canClick;
    }

    public boolean isCanClick() {
        return mCanClick;
    }
}
