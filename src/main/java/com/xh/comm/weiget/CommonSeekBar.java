/*
 * Plain AppCompatSeekBar subclass that adds no behaviour, with constructors for creation from code
 * and from XML.
 */
package com.xh.comm.weiget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * The app's seek bar (plain style).
 */
public class CommonSeekBar extends AppCompatSeekBar {
    public CommonSeekBar(Context context) {
        super(context);
    }

    public CommonSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
