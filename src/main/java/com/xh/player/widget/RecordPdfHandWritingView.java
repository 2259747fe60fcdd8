/*
 * Mirrors touches on the handwriting layer to a RecordHandWritingListener. onTouchEvent lets the
 * parent draw first, then maps down, move and up to stroke start, move and end, using the event's
 * view coordinates. clear() reports the erase only after the parent has cleared.
 */
package com.xh.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.xh.pdf.weiget.PdfHandWritingView;

/**
 * PDF handwriting layer that reports its strokes to a recorder.
 */
public class RecordPdfHandWritingView extends PdfHandWritingView {
    private RecordHandWritingListener mListener;

    public RecordPdfHandWritingView(Context context) {
        super(context);
    }

    public RecordPdfHandWritingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHandWritingListener(RecordHandWritingListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        // Reading the listener once into a local means the null check and the call below use the
        // same object.
        RecordHandWritingListener l = mListener;
        if (l != null) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    l.onStrokeStart(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    l.onStrokeMove(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_UP:
                    l.onStrokeEnd(event.getX(), event.getY());
                    break;
                // Cancel and extra-pointer actions are not forwarded, so a cancelled stroke gets
                // no onStrokeEnd.
                default:
                    break;
            }
        }
        // Returns the parent's result, so reporting to the listener never changes whether the
        // event is consumed.
        return handled;
    }

    @Override
    public void clear() {
        super.clear();
        if (mListener != null) {
            mListener.onClear();
        }
    }
}
