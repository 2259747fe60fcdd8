// Stand-in for laobie/RecyclerViewDivider 1.0.1 (com.jaeger.recyclerviewdivider, not on Maven Central): a coloured line between items.
package com.jaeger.recyclerviewdivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Offsets each item by the divider size on its bottom for VERTICAL or its right otherwise, and
 * paints that strip in the colour. The size in dp is rounded to pixels, at least one. With
 * STYLE_BETWEEN the last adapter item gets no divider, and views with no adapter position are
 * skipped.
 */
public class RecyclerViewDivider extends RecyclerView.ItemDecoration {
    public static final int VERTICAL = 1;
    /** Style.BETWEEN: only between items, not after the last. */
    public static final int STYLE_BETWEEN = 3;

    private final int mOrientation;
    private final int mStyle;
    private final int mSizePx;
    private final Paint mPaint = new Paint();

    private RecyclerViewDivider(Builder b) {
        mOrientation = b.orientation;
        mStyle = b.style;
        mSizePx = Math.max(1, Math.round(b.sizeDp * b.context.getResources().getDisplayMetrics().density));
        mPaint.setColor(b.color);
    }

    private boolean hasDivider(View child, RecyclerView parent) {
        int pos = parent.getChildAdapterPosition(child);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        return pos != RecyclerView.NO_POSITION && (mStyle != STYLE_BETWEEN || pos < count - 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!hasDivider(view, parent)) {
            outRect.set(0, 0, 0, 0);
        } else if (mOrientation == VERTICAL) {
            outRect.set(0, 0, 0, mSizePx);
        } else {
            outRect.set(0, 0, mSizePx, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) {
                continue;
            }
            if (mOrientation == VERTICAL) {
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + mSizePx, mPaint);
            } else {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + mSizePx, child.getBottom(), mPaint);
            }
        }
    }

    public static class Builder {
        private final Context context;
        private int orientation = VERTICAL;
        private int style = STYLE_BETWEEN;
        private int color;
        private float sizeDp = 1f;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder setStyle(int style) {
            this.style = style;
            return this;
        }

        public Builder setColorRes(int colorRes) {
            this.color = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public Builder setSize(float sizeDp) {
            this.sizeDp = sizeDp;
            return this;
        }

        public RecyclerViewDivider build() {
            return new RecyclerViewDivider(this);
        }
    }
}
