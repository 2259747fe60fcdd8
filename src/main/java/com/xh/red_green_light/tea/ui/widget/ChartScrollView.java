package com.xh.red_green_light.tea.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/** Root of the chart popup: scrolls the charts sideways; a tap on it closes the popup. */
public class ChartScrollView extends HorizontalScrollView {
    public interface OnCloseListener {
        void onClose();
    }

    private OnCloseListener onCloseListener;

    public ChartScrollView(Context context) {
        this(context, null);
    }

    public ChartScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            if (onCloseListener != null) onCloseListener.onClose();
        });
    }

    public void setOnCloseListener(OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }
}
