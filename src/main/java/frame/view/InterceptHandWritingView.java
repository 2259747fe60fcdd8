/*
 * Wraps the handwriting view so touch input can be switched off at runtime and stroke data can be
 * read from the core view when present; each constructor starts with touch enabled.
 */
package frame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zhitongyunle.xh_handwriting.HandWritingView;

public class InterceptHandWritingView extends HandWritingView {
    private boolean mTouchEnable;
    public InterceptHandWritingView(Context context) {
        super(context);
        mTouchEnable = true;
    }

    public InterceptHandWritingView(Context context, int width, int height) {
        super(context, width, height);
        mTouchEnable = true;
    }

    public InterceptHandWritingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchEnable = true;
    }

    public InterceptHandWritingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchEnable = true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // When touch is disabled the short-circuit skips dispatch and returns false, so the
            // event is not consumed; an exception during dispatch is printed and the event is
            // reported as handled.
            return mTouchEnable && super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    @Override
    public String getStrokes() {
        return mHandWritingCoreView != null ? mHandWritingCoreView.getStrokes() : super.getStrokes();
    }

    /**
     * Returns the superclass strokes in every case, bypassing the core-view lookup in getStrokes.
     */
    public String getStrokesSaveGeometry() {
        return super.getStrokes();
    }

    public void setTouchEnable(boolean touchEnable) {
        this.mTouchEnable = touchEnable;
    }
}
