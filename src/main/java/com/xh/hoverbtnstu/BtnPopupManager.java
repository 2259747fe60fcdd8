package com.xh.hoverbtnstu;

/** Re-lays out the hover button after one of its entries shows or hides. */
public class BtnPopupManager {
    private static final BtnPopupManager INSTANCE = new BtnPopupManager();
    private BtnLayout btnLayout;

    public static BtnPopupManager getInstance() {
        return INSTANCE;
    }

    void bind(BtnLayout layout) {
        btnLayout = layout;
    }

    void unbind(BtnLayout layout) {
        if (btnLayout == layout) btnLayout = null;
    }

    public void refreshBtn() {
        if (btnLayout != null) btnLayout.requestLayout();
    }
}
