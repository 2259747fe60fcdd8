/*
 * Caps the measured height of this RecyclerView at the pixel value given to setMaxHeight, so
 * content taller than that scrolls. A value of 0 or less leaves measuring unchanged.
 */
package com.xh.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/** RecyclerView 不超过给定高度 (px), 超出部分滚动。 */
public class MaxHeightRecyclerView extends RecyclerView {
    private int mMaxHeight;

    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxHeight(int maxHeight) {
        mMaxHeight = maxHeight;
        // Requests a new layout pass so the new cap takes effect immediately.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (mMaxHeight > 0) {
            int maxHeight = mMaxHeight;
            // The parent's bound wins when it is smaller: a cap of 600 with EXACTLY 400 gives
            // AT_MOST 400, and with UNSPECIFIED only the 600 applies. Switching to AT_MOST lets a
            // short list measure shorter than the cap.
            if (View.MeasureSpec.getMode(heightSpec) != View.MeasureSpec.UNSPECIFIED) {
                maxHeight = Math.min(maxHeight, View.MeasureSpec.getSize(heightSpec));
            }
            heightSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
