// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer): document loaded callback.
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
