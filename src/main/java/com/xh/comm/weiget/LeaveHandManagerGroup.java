/*
 * Moves its parent view, not itself, to the right edge and vertical middle of the activity's
 * content view.
 */
package com.xh.comm.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.xh.common.base.BaseActivity;

/** The column holding the hand-raise and leave-message buttons, kept at the right middle of the screen. */
public class LeaveHandManagerGroup extends LinearLayout {
    public LeaveHandManagerGroup(Context context) {
        super(context);
    }

    public LeaveHandManagerGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void upLayout(BaseActivity activity) {
        View root = (View) getParent();
        View content = activity.getContentView();
        if (root == null || content == null) {
            return;
        }
        // Posted to the parent's queue so the sizes are read later. Math.max keeps the parent at 0
        // when it is larger than the content. For example, content 1920x1080 and parent 100x400
        // give x 1820 and y 340.
        root.post(() -> {
            root.setX(Math.max(0, content.getWidth() - root.getWidth()));
            root.setY(Math.max(0, (content.getHeight() - root.getHeight()) / 2f));
        });
    }
}
