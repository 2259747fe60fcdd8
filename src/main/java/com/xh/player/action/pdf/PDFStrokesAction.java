package com.xh.player.action.pdf;

import com.xh.player.action.base.BaseAction;

/**
 * The handwriting strokes written on one PDF page, kept in a note file.
 */
public class PDFStrokesAction extends BaseAction {
    private String fileId;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }
}
