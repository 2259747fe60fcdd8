/*
 * Clickable AppCompatTextView whose alpha follows its enabled state: 1 when enabled, 0.4 when
 * disabled.
 */
package com.xh.comm.weiget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The app's rounded text button; disabled buttons are dimmed.
 */
public class CommonShapeButton extends AppCompatTextView {
    public CommonShapeButton(Context context) {
        this(context, null);
    }

    public CommonShapeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        // Sets the starting alpha from whatever enabled state the view has after construction.
        setAlpha(isEnabled() ? 1f : 0.4f);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.4f);
    }
}
