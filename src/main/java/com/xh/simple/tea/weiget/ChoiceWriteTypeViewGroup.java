/*
 * Builds three tappable labels whose index is the write type. The chosen label is shown in blue
 * and the rest in gray, and taps are reported to one listener.
 */
package com.xh.simple.tea.weiget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Choice of the write mode of the answer editor: 手写 (0), 键盘 (1), 图片 (2). Tags write_type_N.
 */
public class ChoiceWriteTypeViewGroup extends LinearLayout {
    public interface OnWriteTypeChangeListener {
        void onWriteTypeChange(int type);
    }

    private OnWriteTypeChangeListener mListener;
    private int mType;

    public ChoiceWriteTypeViewGroup(Context context) {
        this(context, null);
    }

    public ChoiceWriteTypeViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        String[] names = {"手写", "键盘", "图片"};
        for (int i = 0; i < names.length; i++) {
            TextView tv = new TextView(context);
            tv.setText(names[i]);
            tv.setTag("write_type_" + i);
            tv.setPadding(12, 8, 12, 8);
            // Copied into a final local so each lambda keeps its own index rather than the loop
            // variable.
            final int type = i;
            tv.setOnClickListener(v -> {
                // The highlight is set first, then the listener is notified, so the listener sees
                // the bar already updated.
                setType(type);
                if (mListener != null) mListener.onWriteTypeChange(type);
            });
            addView(tv);
        }
        // Starts on type 0 without calling the listener, which is also still unset here.
        setType(0);
    }

    public void setOnWriteTypeChangeListener(OnWriteTypeChangeListener l) {
        mListener = l;
    }

    public void setType(int type) {
        mType = type;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == type ? Color.BLUE : Color.GRAY);
        }
    }

    public int getType() {
        return mType;
    }
}
