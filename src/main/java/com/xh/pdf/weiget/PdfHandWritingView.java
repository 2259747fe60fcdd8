package com.xh.pdf.weiget;

import android.content.Context;
import android.util.AttributeSet;

import com.zhitongyunle.xh_handwriting.HandWritingView;

/**
 * Handwriting layer laid over a PDF page view: it scales with the PDF zoom (pivot at the top
 * left) and scrolls with the PDF offsets, so strokes stay on the page they were written on.
 */
public class PdfHandWritingView extends HandWritingView {
    private int mStrokesThreshold = Integer.MAX_VALUE;
    private float mScale = 1f;

    public PdfHandWritingView(Context context) {
        super(context);
    }

    public PdfHandWritingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PdfHandWritingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Scale of the layer relative to the PDF's first (fit-width) zoom. */
    public void onScale(float scale) {
        if (Float.isNaN(scale) || Float.isInfinite(scale) || scale <= 0) {
            return;
        }
        mScale = scale;
        setScaleX(scale);
        setScaleY(scale);
    }

    public float getScale() {
        return mScale;
    }

    /** Follows the PDF's document offsets (unscaled units, zero or negative). */
    public void scroll(int x, int y) {
        scrollTo(-x, -y);
    }

    public void setStrokesThreshold(int threshold) {
        mStrokesThreshold = threshold;
    }

    public int getStrokesThreshold() {
        return mStrokesThreshold;
    }
}
