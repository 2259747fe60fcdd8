/*
 * Makes a layout that the user can drag inside its parent while taps still reach its children. Its
 * position is stored as fractions of the free space in two static fields. Every instance reads and
 * writes those same fields, so a drag on one overlay sets where upLayout places the next.
 */
package com.xh.business_module.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.xh.common.base.BaseActivity;

/**
 * A floating overlay the user drags around. Its place is kept as a share of the free room of the
 * activity's content view (curPercentX/Y: 0 = left/top, 1 = right/bottom), shared by every overlay.
 */
public class TouchConstraintLayout extends ConstraintLayout {
    /**
     * Static, so the last dragged position applies to every overlay. The starting value of 1 puts
     * the overlay at the right and bottom.
     */
    public static float curPercentX = 1.0f;
    public static float curPercentY = 1.0f;
    private float downX;
    private float downY;

    public TouchConstraintLayout(Context context) {
        super(context);
    }

    public TouchConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Places the overlay at the stored share of the content view's free room. */
    public void upLayout(BaseActivity activity) {
        View parent = activity.getContentView();
        if (parent == null) {
            return;
        }
        // For example, a content view 1000 wide, an overlay 200 wide and a fraction of 1 give x =
        // 800. If the overlay is wider than the parent, the free space clamps to 0 and x is 0.
        setX(curPercentX * Math.max(0, parent.getWidth() - getWidth()));
        setY(curPercentY * Math.max(0, parent.getHeight() - getHeight()));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getRawX();
            downY = ev.getRawY();
        }
        // Only a move of more than 10 px from the down point is taken from the children, so taps
        // and small jitters still reach them.
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.hypot(ev.getRawX() - downX, ev.getRawY() - downY) > 10;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && getParent() instanceof ViewGroup) {
            ViewGroup p = (ViewGroup) getParent();
            // Clamped so no edge of the overlay leaves the parent.
            float x = Math.max(0, Math.min(getX() + ev.getRawX() - downX, p.getWidth() - getWidth()));
            float y = Math.max(0, Math.min(getY() + ev.getRawY() - downY, p.getHeight() - getHeight()));
            setX(x);
            setY(y);
            // Resetting the reference point makes each move add only the distance since the
            // previous event.
            downX = ev.getRawX();
            downY = ev.getRawY();
            // For example, x = 400 in a parent 1000 wide with an overlay 200 wide stores 400/800 =
            // 0.5. When there is no free room, 0 is stored to avoid dividing by zero.
            curPercentX = p.getWidth() > getWidth() ? x / (p.getWidth() - getWidth()) : 0;
            curPercentY = p.getHeight() > getHeight() ? y / (p.getHeight() - getHeight()) : 0;
        }
        return true;
    }
}
