/*
 * Draws the pie in a square at the left, with a legend to its right made of a colour box and label
 * for each slice, and maps taps back to slices. onDraw stores the pie bounds in rect, and
 * onTouchEvent reuses them, so hit-testing follows the last drawn size. setPieLists replaces the
 * list, sets the content description to the joined labels and redraws; a null list becomes empty.
 */
package com.xh.sign.tea.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 点到饼图：按百分比画扇形，右侧列出每块的文字。
 */
public class PieChartView extends View {

    public interface OnAreaClickListener {
        void onAreaClick(int position);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private List<PieEntry> pieLists = new ArrayList<>();
    private OnAreaClickListener onAreaClickListener;

    public PieChartView(Context context) {
        this(context, null);
    }

    public PieChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPieLists(ArrayList<PieEntry> lists) {
        pieLists = lists == null ? new ArrayList<>() : lists;
        setContentDescription(getLabels());
        invalidate();
    }

    public void setOnAreaClickListener(OnAreaClickListener listener) {
        onAreaClickListener = listener;
    }

    /** A tap on a slice reports that slice's position in the list. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener the view handles touches as a plain View.
        if (onAreaClickListener == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // the pie as last drawn in onDraw
            float radius = rect.width() / 2f;
            float dx = event.getX() - rect.centerX();
            float dy = event.getY() - rect.centerY();
            // Taps outside the circle report nothing.
            if (dx * dx + dy * dy <= radius * radius) {
                // degrees clockwise from the top, where the first slice starts
                double angle = (Math.toDegrees(Math.atan2(dy, dx)) + 450) % 360;
                double end = 0;
                for (int i = 0; i < pieLists.size(); i++) {
                    end += pieLists.get(i).getPercent() * 3.6;
                    // If the percents sum to less than 100, a tap in the uncovered arc matches no
                    // slice.
                    if (angle < end) {
                        onAreaClickListener.onAreaClick(i);
                        break;
                    }
                }
            }
        }
        // Returning true also consumes ACTION_DOWN, which a View must do to receive the later
        // ACTION_UP.
        return true;
    }

    public List<PieEntry> getPieLists() {
        return pieLists;
    }

    /** The slice labels joined with ", ", e.g. "收心中 50%, 已准备 50%". */
    public String getLabels() {
        StringBuilder sb = new StringBuilder();
        for (PieEntry e : pieLists) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(e.getLabel());
        }
        return sb.toString();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The pie side is half the width or the full height, whichever is smaller. For example,
        // 400×300 gives a side of 200, a text size of 25 and a first legend row at y 50, with each
        // next row 50 lower.
        int size = Math.min(getWidth() / 2, getHeight());
        rect.set(0, 0, size, size);
        // Canvas angles run clockwise from three o'clock, so -90 starts the first slice at the
        // top.
        float start = -90f;
        paint.setTextSize(size / 8f);
        float textY = size / 4f;
        for (PieEntry e : pieLists) {
            float sweep = (float) (e.getPercent() * 3.6);
            paint.setColor(e.getColor());
            canvas.drawArc(rect, start, sweep, true, paint);
            start += sweep;
            canvas.drawRect(size + 10, textY - paint.getTextSize(), size + 10 + paint.getTextSize(), textY, paint);
            paint.setColor(Color.DKGRAY);
            canvas.drawText(e.getLabel(), size + 20 + paint.getTextSize(), textY, paint);
            textY += paint.getTextSize() * 2;
        }
    }
}
