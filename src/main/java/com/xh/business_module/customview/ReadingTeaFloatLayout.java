/*
 * Shows a single image icon on the right edge of a parent layout and takes it off again. Showing
 * it again first removes the icon from wherever it sits, so it is never attached twice.
 */
package com.xh.business_module.customview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.xh.common.base.BaseActivity;

/**
 * Small floating icon that brings a hidden tool list back.
 */
public class ReadingTeaFloatLayout {
    private final ImageView mIcon;

    public ReadingTeaFloatLayout(Context context, int drawableRes) {
        mIcon = new ImageView(context);
        mIcon.setImageResource(drawableRes);
    }

    public void show(BaseActivity activity, ViewGroup parent, int y) {
        // A view that already has a parent cannot be added again, so a second show first detaches
        // the icon.
        dismiss();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL);
        // With CENTER_VERTICAL gravity, y moves the icon down from the vertical centre rather than
        // from the top.
        lp.topMargin = y;
        parent.addView(mIcon, lp);
    }

    public void setOnClickListener(View.OnClickListener l) {
        mIcon.setOnClickListener(l);
    }

    public void dismiss() {
        if (mIcon.getParent() != null) ((ViewGroup) mIcon.getParent()).removeView(mIcon);
    }
}
