package com.xh.pdf.weiget;

import android.content.Context;
import android.util.AttributeSet;

import com.github.barteksc.pdfviewer.PDFView;

/**
 * PDF page view that tells a listener every zoom change, so an overlay (handwriting) can follow.
 */
public class ZoomPDFView extends PDFView {
    private OnZoomListener mZoomListener;

    public ZoomPDFView(Context context) {
        super(context);
    }

    public ZoomPDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setZoomListener(OnZoomListener zoomListener) {
        mZoomListener = zoomListener;
    }

    @Override
    public void zoomTo(float zoom) {
        super.zoomTo(zoom);
        if (mZoomListener != null) {
            mZoomListener.onZoom(getZoom(), false);
        }
    }

    public interface OnZoomListener {
        /**
         * @param zoom  the zoom now applied
         * @param isEnd true at the end of a pinch gesture
         */
        void onZoom(float zoom, boolean isEnd);
    }
}
