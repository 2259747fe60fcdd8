/*
 * Focuses the view and asks the input method manager to show the soft keyboard with SHOW_IMPLICIT;
 * a null view or a missing service does nothing.
 */
package com.xh.comm.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** 软键盘。 */
public class KeyboardUtils {
    public static void showSoftInput(View view) {
        if (view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
