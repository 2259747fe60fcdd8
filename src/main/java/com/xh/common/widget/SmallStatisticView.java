/*
 * Shows two counts as "submitted/total" text, for example 12 of 30 as "12/30", and keeps both
 * numbers so the getters can return them. The values are not checked, so they are displayed
 * exactly as given.
 */
package com.xh.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * "submitted/total" counter of a classroom activity.
 */
public class SmallStatisticView extends AppCompatTextView {
    private int mSubmitted;
    private int mTotal;

    public SmallStatisticView(Context context) {
        super(context);
    }

    public SmallStatisticView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void updateStatistics(int submitted, int total) {
        mSubmitted = submitted;
        mTotal = total;
        setText(submitted + "/" + total);
    }

    public int getSubmitted() {
        return mSubmitted;
    }

    public int getTotal() {
        return mTotal;
    }
}
