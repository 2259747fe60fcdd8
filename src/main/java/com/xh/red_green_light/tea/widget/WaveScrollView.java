/*
 * Provides a `FrameLayout` whose content slides horizontally, with the scroll offset always
 * clamped to between 0 and `width - leftOffset`. Horizontal drags past the touch slop are
 * intercepted from children and applied directly as scroll. A fling is replayed by the inner
 * gesture listener as a decaying series of scroll steps. When a drag is released or a fling stops,
 * `scrollChangeTask` notifies the `IScrollChange` owner, which usually snaps the view with
 * `smoothScrollTo`. Touches to the right of the visible content are left to other views.
 */
package com.xh.red_green_light.tea.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xh.common.util.Utils;

public class WaveScrollView extends FrameLayout {
    private final WaveViewGestureListener gestureListener = new WaveViewGestureListener();
    GestureDetector gestureDetector;
    /**
     * Set once a horizontal move exceeds the touch slop; reset on each `ACTION_DOWN` so every
     * gesture starts un-intercepted.
     */
    boolean intercept;
    /**
     * `lastX` of -1 means there is no earlier sample yet, so the next move delta is 0.
     * `lastEventX` holds the down position used for the slop test.
     */
    private float lastX = -1, lastEventX;
    /**
     * Reduces the maximum scroll, keeping a strip of content visible when fully scrolled.
     */
    private int leftOffset;
    /**
     * Snap animator used by `smoothScrollTo`; it is separate from the fling animator inside
     * `gestureListener`.
     */
    private final ValueAnimator valueAnimator = new ValueAnimator();
    private IScrollChange scrollChange;
    private boolean isOpen = true;

    public WaveScrollView(@NonNull Context context) {
        super(context);
        init();
    }

    public WaveScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Every constructor calls this to wire the gesture detector and the snap animator.
        gestureListener.setOnChangeScrollCall(new OnChangeScrollCall() {
            @Override
            public void changeScroll(int offsetX) {
                // `scrollBy` goes through the overridden `scrollTo`, so each fling step is clamped
                // and can end the fling at an edge.
                WaveScrollView.this.scrollBy(offsetX, 0);
            }

            @Override
            public void scrollEnd() {
                scrollChangeTask.run();
            }
        });
        gestureDetector = new GestureDetector(getContext(), gestureListener);
        // Snap frames go through `checkedScrollTo`, which clamps the position but skips the
        // fling-end check in `scrollTo`.
        valueAnimator.addUpdateListener(animation -> checkedScrollTo((Integer) animation.getAnimatedValue(), 0));
    }

    public WaveScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Animates at 3 ms per pixel, with `isOpen` true when moving toward 0. Example: scrolling from
     * 0 to 300 gives dx -300, a 900 ms animation and `isOpen` false.
     */
    public void smoothScrollTo(int destX) {
        int dx = getScrollX() - destX;
        if (dx == 0) {
            isOpen = true;
            return;
        }
        isOpen = dx > 0;
        valueAnimator.setDuration(Math.abs(dx) * 3);
        valueAnimator.setInterpolator(new AccelerateInterpolator());
        valueAnimator.setIntValues(getScrollX(), destX);
        valueAnimator.start();
    }

    public void scrollToDirectly(int x) {
        super.scrollTo(Math.max(0, Math.min(x, getWidth() - leftOffset)), 0);

    }

    public void setScrollChange(IScrollChange scrollChange) {
        this.scrollChange = scrollChange;
    }

    private void checkedScrollTo(int x, int y) {
        super.scrollTo(Math.max(0, Math.min(x, getWidth() - leftOffset)), y);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        gestureListener.cancel();
        valueAnimator.cancel();
        getHandler().removeCallbacks(scrollChangeTask);
    }

    /**
     * Returns the movement since the previous sample and stores the new x. For example, from 100
     * to 112 it returns 12, and the caller then scrolls by -12 so the content follows the finger.
     */
    private float computeEvX(MotionEvent ev) {
        float x = ev.getX();
        float diff = lastX == -1 ? 0 : x - lastX;
        lastX = ev.getX();
        return diff;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                intercept = false;
                lastEventX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Once intercepting starts, every later move in this gesture goes to
                // `onTouchEvent`.
                if (intercept) return true;
                // Moves that start right of the visible content are left to the children and other
                // views.
                if (outDrawRect(ev.getX())) {
                    return false;
                }
                if (Math.abs(ev.getX() - lastEventX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    intercept = true;
                }
                break;
        }
        return intercept;
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Any touch stops the fling and snap animators so the finger takes control of the
        // position.
        gestureListener.cancel();
        valueAnimator.cancel();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false on a down event outside the content means no further events of
                // this gesture arrive here.
                if (outDrawRect(ev.getX())) return false;
                lastX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // A pending snap is dropped while dragging continues, so it runs only after
                // release.
                getHandler().removeCallbacks(scrollChangeTask);
                scrollBy((int) -computeEvX(ev), 0);
                break;
            default:
                lastX = -1;
                // Up or cancel ends the drag; the snap is posted rather than run directly, so a
                // fling detected in this same event can remove it first.
                getHandler().post(scrollChangeTask);
                break;
        }
        gestureDetector.onTouchEvent(ev);
        return true;
    }

    private final Runnable scrollChangeTask = new Runnable() {
        @Override
        public void run() {
            scrollChange.onScrollChange();
        }
    };

    /**
     * Example: with `getRight()` at 300 and a scroll of 200, any x above 100 counts as outside the
     * drawn content.
     */
    protected boolean outDrawRect(float x) {
        return x > getRight() - getScrollX();
    }

    public void setLeftOffset(int leftOffset) {
        this.leftOffset = leftOffset;
    }

    @Override
    public void scrollTo(int x, int y) {
        int offset = getWidth() - leftOffset;
        int x1 = Math.max(0, Math.min(x, offset));
        super.scrollTo(x1, y);

        // When a running fling reaches either end of the range, it is cancelled and the owner is
        // told to snap at once.
        if ((x1 == offset || x1 == 0) && gestureListener.isRunning()) {
            gestureListener.cancel();
            scrollChangeTask.run();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Clears the intercept flag before children see the down event.
            intercept = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Turns a fling into a decaying series of scroll offsets and reports when that series ends
     * without being cancelled.
     */
    class WaveViewGestureListener extends BaseGestureListener implements ValueAnimator.AnimatorUpdateListener {
        private static final String TAG = "WaveViewGestureListener";
        private final ValueAnimator valueAnimator = new ValueAnimator();
        private OnChangeScrollCall onChangeScrollCall;

        public WaveViewGestureListener() {
            valueAnimator.setInterpolator(new DecelerateInterpolator(1.2f));
            valueAnimator.addUpdateListener(this);
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                // Android calls `onAnimationEnd` after `onAnimationCancel`, so this flag stops a
                // cancelled fling from also reporting `scrollEnd`; it is cleared for the next run.
                boolean isCancel;

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!isCancel)
                        onChangeScrollCall.scrollEnd();
                    isCancel = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    isCancel = true;
                }
            });
        }

        public void setOnChangeScrollCall(OnChangeScrollCall onChangeScrollCall) {
            this.onChangeScrollCall = onChangeScrollCall;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            valueAnimator.cancel();
            return super.onDown(e);
        }

        public void cancel() {
            valueAnimator.cancel();
        }

        public boolean isRunning() {
            return valueAnimator.isRunning();
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // The release snap is deferred; it now runs from `scrollEnd` or the edge check in
            // `scrollTo`.
            getHandler().removeCallbacks(scrollChangeTask);
            // Example: at 2 px per dp, 40 dp is 80 px, so a velocity of 2400 gives dx 30. The
            // animation then runs 1200 ms from -30 to 0, and a rightward fling lowers the scroll
            // position.
            int dx = (int) (velocityX / Utils.getPixelsFromDp(40));
            valueAnimator.setDuration(Math.abs(-dx) * 40);
            valueAnimator.setIntValues(-dx, 0);
            valueAnimator.start();

            // Returns false, so the detector reports the fling as not consumed; `onTouchEvent`
            // returns true anyway.
            return false;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            int value = (int) animation.getAnimatedValue();
            // Each frame scrolls by the current value, not by the change since the last frame, so
            // steps shrink toward 0. The zero frame is skipped.
            if (value == 0) return;
            onChangeScrollCall.changeScroll(value);
        }
    }


    interface OnChangeScrollCall {
        void changeScroll(int value);

        void scrollEnd();
    }

    /**
     * Owner callbacks: `onScrollChange` runs when a drag is released or a fling stops.
     */
    public interface IScrollChange {
        void onScrollChange();

        void onOpenChart();
    }
}
