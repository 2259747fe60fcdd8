/*
 * Draws a light gray full ring, then one colored arc per entry of the data's level counts. The
 * arcs start at the top, run clockwise, and each begins where the previous one ended. CircularData
 * holds the counts and computes each sweep, and setData triggers a redraw.
 */
package com.xh.reading.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * Ring chart of the reading levels: one arc per level, sized by its share of the total.
 */
public class CircularChartView extends View {
    /**
     * Colors are picked by index modulo 3, so a fourth level reuses the first color.
     */
    private static final int[] COLORS = {Color.rgb(76, 175, 80), Color.rgb(255, 193, 7), Color.rgb(244, 67, 54)};
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private CircularData mData;

    public static class CircularData {
        private int totalNum;
        private int[] levelNumList = new int[0];

        public CircularData() {
        }

        public void setTotalNum(int totalNum) {
            this.totalNum = totalNum;
        }

        public int getTotalNum() {
            return totalNum;
        }

        /**
         * Null becomes an empty array. The array is kept as given, so later changes to it show at
         * the next draw.
         */
        public void setLevelNumList(int[] levelNumList) {
            this.levelNumList = levelNumList == null ? new int[0] : levelNumList;
        }

        public int[] getLevelNumList() {
            return levelNumList;
        }

        /** Sweep angle of one level; the total is at least the sum of the levels. */
        public float sweepOf(int index) {
            int sum = 0;
            for (int n : levelNumList) sum += n;
            // Taking the larger of totalNum and the sum keeps the arcs within 360°, and the floor
            // of 1 prevents division by zero. Levels {2,3,5} with totalNum 20 give 36°, 54° and
            // 90°, leaving gray for the rest; with totalNum 5, the sum 10 is used and the sweeps
            // are 72°, 108° and 180°.
            int total = Math.max(Math.max(totalNum, sum), 1);
            // The index must lie within levelNumList.
            return 360f * levelNumList[index] / total;
        }
    }

    public CircularChartView(Context context) {
        super(context);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    public void setData(CircularData data) {
        mData = data;
        invalidate();
    }

    public CircularData getData() {
        return mData;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is an eighth of the shorter side, at least 4 px; a 200×160 view gets 20 px.
        float stroke = Math.max(4, Math.min(getWidth(), getHeight()) / 8f);
        mPaint.setStrokeWidth(stroke);
        // Insets the arc by the stroke width so the thick line stays inside the view.
        mRect.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawArc(mRect, 0, 360, false, mPaint);
        if (mData == null) return;
        // In Android's angle system 0° is at 3 o'clock and angles grow clockwise, so -90 starts at
        // 12 o'clock.
        float start = -90;
        for (int i = 0; i < mData.getLevelNumList().length; i++) {
            float sweep = mData.sweepOf(i);
            mPaint.setColor(COLORS[i % COLORS.length]);
            canvas.drawArc(mRect, start, sweep, false, mPaint);
            start += sweep;
        }
    }
}
