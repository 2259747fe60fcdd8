package com.xh.pdf;

/**
 * The student's PDF task state as the hover button reads it: whether the current PDF homework was
 * submitted, and its status listeners. (Smallest version, written for the hover button.)
 */
public class PdfManager {
    public static final int STATUS_SUBMITTED = 1;
    private static final PdfManager INSTANCE = new PdfManager();
    private final OnPdfStatusHelper statusHelper = new OnPdfStatusHelper();
    private boolean submit;

    public static PdfManager getInstance() {
        return INSTANCE;
    }

    public boolean isSubmit() {
        return submit;
    }

    /** The PDF task of calendar step schemeNo was submitted (or reopened). */
    public void setSubmit(int schemeNo, boolean submit) {
        this.submit = submit;
        statusHelper.doPdfStatus(schemeNo, submit ? STATUS_SUBMITTED : 0);
    }

    public void addPdfStatusListener(OnPdfStatusHelper.OnPdfStatusListener l) {
        statusHelper.add(l);
    }

    public void removePdfStatusListener(OnPdfStatusHelper.OnPdfStatusListener l) {
        statusHelper.remove(l);
    }
}
