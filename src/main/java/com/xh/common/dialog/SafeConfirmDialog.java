/*
 * Lays out a padded white column in code, with the message on top and a right-aligned row holding
 * cancel and then confirm. Either button dismisses the dialog and then calls the listener, if one
 * is set. The button texts stay empty until setCancel and setConfirm supply them.
 */
package com.xh.common.dialog;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.common.base.BaseActivity;

/**
 * Confirm dialog with a message and cancel / confirm buttons; the listener hears onCancel / onConfirm.
 */
public class SafeConfirmDialog extends BaseDialog {
    private final TextView tvText;
    private final TextView tvCancel;
    private final TextView tvConfirm;

    public SafeConfirmDialog(BaseActivity activity) {
        super(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // 16 dp converted to pixels, e.g. 32 px at density 2, and used for all the padding.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, activity.getResources().getDisplayMetrics());
        root.setPadding(pad, pad, pad, pad);
        tvText = new TextView(activity);
        root.addView(tvText);
        LinearLayout buttons = new LinearLayout(activity);
        // END alignment puts the buttons on the trailing side.
        buttons.setGravity(Gravity.END);
        tvCancel = new TextView(activity);
        tvConfirm = new TextView(activity);
        // No bottom padding, so the outer padding alone sets the gap below the buttons.
        tvCancel.setPadding(pad, pad, pad, 0);
        tvConfirm.setPadding(pad, pad, pad, 0);
        buttons.addView(tvCancel);
        buttons.addView(tvConfirm);
        root.addView(buttons);
        setContentView(root);
        tvCancel.setOnClickListener(v -> {
            dismiss();
            // Checked at click time, so a listener set after construction is still used.
            if (dialogListener != null) {
                dialogListener.onCancel();
            }
        });
        tvConfirm.setOnClickListener(v -> {
            dismiss();
            if (dialogListener != null) {
                dialogListener.onConfirm();
            }
        });
    }

    public void setText(String text) {
        tvText.setText(text);
    }

    public void setTextColor(int color) {
        tvText.setTextColor(color);
    }

    /**
     * The size is taken as sp.
     */
    public void setTextSize(int sp) {
        tvText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void setCancel(String text) {
        tvCancel.setText(text);
    }

    public void setConfirm(String text) {
        tvConfirm.setText(text);
    }
}
