// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer): first render callback.
package com.github.barteksc.pdfviewer.listener;

public interface OnRenderListener {
    void onInitiallyRendered(int nbPages);
}
