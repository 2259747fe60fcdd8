package com.xh.hoverbtnstu.view.btn;

import android.content.Context;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/** The hover button's "next step" label; secondType is the second-level step it stands for (0 none). */
public class ClassTipBtnView extends AppCompatTextView {
    private int secondType;

    public ClassTipBtnView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public void setText(int secondType, String text) {
        this.secondType = secondType;
        setText(text);
    }

    public void setTextViewEnable(int secondType, boolean enable) {
        this.secondType = secondType;
        setEnabled(enable);
        setAlpha(enable ? 1f : 0.4f);
    }

    public int getSecondType() {
        return secondType;
    }
}
