/*
 * Forwards the PDF view's position to a listener: after the parent view has applied each moveTo or
 * zoomTo, the listener gets the current page, both offsets and the zoom as read back from the
 * view. It therefore sees the state the move produced, not the arguments that were passed in.
 */
package com.xh.player.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.xh.pdf.weiget.ZoomPDFView;

/**
 * PDF page view that reports page, scroll and zoom changes to a recorder.
 */
public class RecordPDFView extends ZoomPDFView {
    /**
     * Stays null until setRecordPdfListener is called, and while it is null no move or zoom is
     * reported.
     */
    private RecordPdfListener mRecordPdfListener;

    public RecordPDFView(Context context) {
        super(context);
    }

    public RecordPDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRecordPdfListener(RecordPdfListener listener) {
        mRecordPdfListener = listener;
    }

    @Override
    public void moveTo(float x, float y) {
        super.moveTo(x, y);
        if (mRecordPdfListener != null) {
            mRecordPdfListener.onPdfMove(getCurrentPage(), getCurrentXOffset(), getCurrentYOffset(), getZoom());
        }
    }

    @Override
    public void zoomTo(float zoom) {
        super.zoomTo(zoom);
        if (mRecordPdfListener != null) {
            mRecordPdfListener.onPdfMove(getCurrentPage(), getCurrentXOffset(), getCurrentYOffset(), getZoom());
        }
    }

    public interface RecordPdfListener {
        void onPdfMove(int page, float xOffset, float yOffset, float zoom);
    }
}
