/*
 * Builds a centred row of page numbers, one TextView per page, counting from 1. setTotalCount
 * rebuilds the whole row. setSelectedIndex colours the chosen number blue and all others grey. A
 * click reports the zero-based index to the observer but does not change the selection by itself.
 */
package com.xh.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of page numbers; the selected one is highlighted, a click reports its index.
 */
public class IndicatorView extends LinearLayout {
    public interface IIndicatorClickObserver {
        void onIndicatorClick(int index);
    }

    private int mSelected;

    public IndicatorView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setTotalCount(int count, IIndicatorClickObserver observer) {
        removeAllViews();
        for (int i = 0; i < count; i++) {
            TextView tv = new TextView(getContext());
            tv.setText(String.valueOf(i + 1));
            tv.setPadding(12, 4, 12, 4);
            final int index = i;
            tv.setOnClickListener(v -> {
                if (observer != null) observer.onIndicatorClick(index);
            });
            addView(tv);
        }
        // Keeps the previous selection but clamps it to the last page. With index 4 selected, a
        // new count of 3 gives min(4, 2) = 2; a count of 0 gives 0.
        setSelectedIndex(Math.min(mSelected, Math.max(count - 1, 0)));
    }

    public void setSelectedIndex(int index) {
        // The index is stored without a range check. A value outside 0..count-1 leaves every
        // number grey.
        mSelected = index;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == index ? Color.BLUE : Color.GRAY);
        }
    }

    public int getSelectedIndex() {
        return mSelected;
    }

    public int getTotalCount() {
        return getChildCount();
    }

    /** Page dots without a click observer. */
    public void setTotalCount(int count) {
        setTotalCount(count, null);
    }
}
