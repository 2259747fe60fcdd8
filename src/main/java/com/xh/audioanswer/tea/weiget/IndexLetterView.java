/*
 * Draws the letter list as a vertical column of equal-height cells and turns touches into letter
 * reports. onDraw and letterAt both divide the view height by the list size, so a touch in a cell
 * returns the letter drawn in that cell. onTouchEvent calls the listener only when the touched
 * cell changes. Up or cancel resets that memory, so the next press reports again. The list is
 * replaced whole rather than edited, and each reader copies the reference once before using it.
 */
package com.xh.audioanswer.tea.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 字母索引侧栏：竖排显示字母，按下/滑动时报告所在字母。setLetters 可在任意线程调用。
 */
public class IndexLetterView extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The list is only ever swapped for a new one; volatile makes a swap from another thread
     * visible to the next draw or touch.
     */
    private volatile List<Character> letters = new ArrayList<>();
    private OnTouchingLetterChangedListener listener;
    /**
     * Index of the last letter reported, or -1 when none has been reported since the finger was
     * lifted.
     */
    private int lastIndex = -1;

    public IndexLetterView(Context context) {
        this(context, null);
    }

    public IndexLetterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
    }

    public void setLetters(List<Character> letters) {
        // Copies the input so later changes by the caller do not reach the view; postInvalidate
        // requests a redraw from any thread.
        this.letters = letters == null ? new ArrayList<>() : new ArrayList<>(letters);
        postInvalidate();
    }

    public int getLetterListSize() {
        return letters.size();
    }

    public List<Character> getLetters() {
        return letters;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<Character> list = letters;
        if (list.isEmpty()) {
            return;
        }
        // Example: a height of 520 with 26 letters gives 20-pixel cells and, in a wide view, a
        // 16-pixel text size.
        float cell = getHeight() / (float) list.size();
        paint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.8f));
        for (int i = 0; i < list.size(); i++) {
            String s = String.valueOf(list.get(i));
            // Centred horizontally, with the baseline 80 percent of the way down each cell, so
            // letter 0 is drawn at y 16 in 20-pixel cells.
            canvas.drawText(s, (getWidth() - paint.measureText(s)) / 2, cell * (i + 0.8f), paint);
        }
    }

    /** The letter at y (view coordinates), or null. */
    public String letterAt(float y) {
        List<Character> list = letters;
        if (list.isEmpty() || getHeight() <= 0) {
            return null;
        }
        // Example: y 130, height 520 and 26 letters give 6.5, truncated to 6, the seventh letter.
        // The cast truncates toward zero, so a y up to one cell above the top still maps to index
        // 0.
        int index = (int) (y / getHeight() * list.size());
        if (index < 0 || index >= list.size()) {
            return null;
        }
        return String.valueOf(list.get(index));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            lastIndex = -1;
            return true;
        }
        String letter = letterAt(event.getY());
        if (letter != null) {
            int index = letters.indexOf(letter.charAt(0));
            if (index != lastIndex) {
                lastIndex = index;
                if (listener != null) {
                    listener.onTouchingLetterChanged(letter);
                }
            }
        }
        // Always returns true, so the view keeps receiving the move and up events of the gesture.
        return true;
    }
}
