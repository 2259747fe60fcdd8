/*
 * Records every touch the parent handwriting view handles as a Ma point holding kind, x, y, pen
 * colour and width 3. ACTION_DOWN starts a new stroke list and MOVE adds points. UP or CANCEL adds
 * a closing point, sends the whole list on ContextMessage under the current action, then starts a
 * fresh list. Touches the parent does not handle, and all touches while the action is null, are
 * neither recorded nor sent.
 */
package com.xh.comm.weiget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.xh.comm.bean.channel.Ma;
import com.xh.common.util.ContextMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Handwriting view of a sync screen: every finished stroke is posted on the bus as a List of Ma
 * under its callback action ("handwriting_callback_data_action" for the answer area,
 * "handwriting_callback_data_action_syn_material" for the material), from where the screen sends
 * it to the students.
 */
public class SyncHandWritingView extends com.zhitongyunle.xh_handwriting.HandWritingView {
    public static final String ACTION_ANSWER = "handwriting_callback_data_action";
    public static final String ACTION_MATERIAL = "handwriting_callback_data_action_syn_material";
    /**
     * Setting this to null turns off stroke reporting while drawing goes on.
     */
    private String mCallbackAction = ACTION_ANSWER;
    /**
     * Replaced rather than cleared after each send, so the list already handed to the bus is not
     * changed by later touches.
     */
    private List<Ma> mCurrent = new ArrayList<>();
    private int mPenColor = Color.RED;

    public SyncHandWritingView(Context context) {
        super(context);
        setPenColor(mPenColor);
    }

    public SyncHandWritingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPenColor(mPenColor);
    }

    public void setCallbackAction(String action) {
        mCallbackAction = action;
    }

    @Override
    public void setPenColor(int color) {
        super.setPenColor(color);
        mPenColor = color;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        if (!handled || mCallbackAction == null) {
            return handled;
        }
        int a;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mCurrent = new ArrayList<>();
                // Point kinds: 0 starts a pen stroke, 1 continues it, 3 marks any rubber point,
                // and 2 ends the stroke whatever the tool.
                a = getActionType() == ACTION_RUBBER ? 3 : 0;
                break;
            case MotionEvent.ACTION_MOVE:
                a = getActionType() == ACTION_RUBBER ? 3 : 1;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                a = 2;
                break;
            default:
                // Other actions, such as a second finger going down, add no point.
                return handled;
        }
        mCurrent.add(new Ma(a, event.getX(), event.getY(), mPenColor, 3f));
        if (a == 2) {
            ContextMessage.sendMsg(mCallbackAction, mCurrent);
            mCurrent = new ArrayList<>();
        }
        return handled;
    }
}
