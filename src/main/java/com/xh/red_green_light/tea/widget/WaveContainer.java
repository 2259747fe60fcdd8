package com.xh.red_green_light.tea.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The vertical bar of the panel: remaining, red and green segments stacked by weight. */
public class WaveContainer extends LinearLayout {
    public WaveContainer(Context context) {
        this(context, null);
    }

    public WaveContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
