/*
 * ViewPager that ignores swipes while any registered listener reports geometry editing. blocked
 * asks every listener on each touch event, so the lock follows their current state without extra
 * calls.
 */
package com.xh.comm.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager whose swipe stops while a listener reports geometry editing (a shape being drawn).
 */
public class ViewPagerSlide extends ViewPager {
    public interface OnViewPagerScrollListener {
        boolean isGeometryEditable();
    }

    private final List<OnViewPagerScrollListener> mScrollListeners = new ArrayList<>();

    public ViewPagerSlide(Context context) {
        super(context);
    }

    public ViewPagerSlide(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addScrollListener(OnViewPagerScrollListener listener) {
        // Null listeners and listeners already added are ignored.
        if (listener != null && !mScrollListeners.contains(listener)) mScrollListeners.add(listener);
    }

    private boolean blocked() {
        for (OnViewPagerScrollListener l : mScrollListeners) {
            if (l.isGeometryEditable()) return true;
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While blocked, both methods return false, so touches go to the child views and the pager
        // does not scroll.
        return !blocked() && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !blocked() && super.onTouchEvent(ev);
    }
}
