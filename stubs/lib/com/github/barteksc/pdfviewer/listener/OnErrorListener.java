// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer): load error callback.
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {
    void onError(Throwable t);
}
