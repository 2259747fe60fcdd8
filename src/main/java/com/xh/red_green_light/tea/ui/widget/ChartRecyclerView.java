/*
 * A horizontal RecyclerView whose measured width can be forced to a set pixel total, so an
 * enclosing scroll view can scroll across all items.
 */
package com.xh.red_green_light.tea.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** The row of charts; it is as wide as all charts together. */
public class ChartRecyclerView extends RecyclerView {
    private int totalWidth;

    public ChartRecyclerView(Context context) {
        this(context, null);
    }

    public ChartRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    public void setTotalWidth(int totalWidth) {
        this.totalWidth = totalWidth;
        // Re-layout is requested so the new width applies at the next measure pass.
        requestLayout();
    }

    public int getTotalWidth() {
        return totalWidth;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // With totalWidth 0 or less, the parent's width spec is used unchanged; otherwise the view
        // measures exactly totalWidth.
        if (totalWidth > 0) {
            widthSpec = MeasureSpec.makeMeasureSpec(totalWidth, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
