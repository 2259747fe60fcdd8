package com.xh.red_green_light.tea.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** One coloured segment of the red/green bar (its colour is the background). */
public class WaveView extends View {
    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }
}
