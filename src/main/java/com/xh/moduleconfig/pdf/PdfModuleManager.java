package com.xh.moduleconfig.pdf;

/** Turns the PDF module on for this app (the student app manages PDF materials itself). */
public class PdfModuleManager {
    private static final PdfModuleManager INSTANCE = new PdfModuleManager();
    private boolean managed;

    public static PdfModuleManager getInstance() { return INSTANCE; }

    public void managerPdf() { managed = true; }

    public boolean isManaged() { return managed; }
}
