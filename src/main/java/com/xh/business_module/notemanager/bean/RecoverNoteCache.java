package com.xh.business_module.notemanager.bean;

/**
 * A page's strokes restored from the note cache (0-based page number).
 */
public class RecoverNoteCache {
    private final int pageNo;
    private final String handWrite;

    public RecoverNoteCache(int pageNo, String handWrite) {
        this.pageNo = pageNo;
        this.handWrite = handWrite;
    }

    public int getPageNo() {
        return pageNo;
    }

    public String getHandWrite() {
        return handWrite;
    }
}
