package com.xh.synchronous.weiget;

/**
 * Scroll events of the material panel.
 */
public class SynScrollImageButton {
    public interface OnScrollListener {
        void onScrollEnd();

        void onScroll(int scrollY);

        boolean isGeometryEditable();
    }

    private SynScrollImageButton() {
    }
}
