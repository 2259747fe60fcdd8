/*
 * Wraps a single status code, fixed at construction, that PdfMaterialtatusHelper hands to its
 * observers and keeps as the last status.
 */
package com.xh.pdfmaterial.tea.bean;

/**
 * A status of the teacher's reading material (TeaPdfMaterialManager.STATUS_*).
 */
public class PdfMaterialStatusBean {
    private final int status;

    public PdfMaterialStatusBean(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "PdfMaterialStatusBean{status=" + status + '}';
    }
}
