/*
 * A PopupWindow built from a content view, a width and a height, which are passed on unchanged to
 * PopupWindow's own constructor.
 */
package com.xh.handwritingtool.weiget;

import android.view.View;
import android.widget.PopupWindow;

/** The handwriting toolbar's popups. */
public class BasePopupWindow extends PopupWindow {
    public BasePopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }
}
