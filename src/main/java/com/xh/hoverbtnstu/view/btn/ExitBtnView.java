/*
 * A centered text entry labelled 退出 whose tap closes the screen it sits on.
 */
package com.xh.hoverbtnstu.view.btn;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/** The hover button's "exit classroom" entry: leaves the classroom screen. */
public class ExitBtnView extends AppCompatTextView {
    public ExitBtnView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setText("退出");
        setOnClickListener(v -> {
            // The tap finishes only when the view's context is an Activity; with any other context
            // the tap does nothing.
            if (getContext() instanceof Activity) ((Activity) getContext()).finish();
        });
    }
}
