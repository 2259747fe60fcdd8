package com.xh.tea.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Small marker view of the teacher sync screen (used to post delayed work on the view's queue).
 */
public class SynchronousSectorView extends View {
    public SynchronousSectorView(Context context) {
        super(context);
    }

    public SynchronousSectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
