// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer): page change callback.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
