package com.xh.signtip;

/** The student's sign-in tips; set up once by the Application. */
public class SignTipStuManager {
    private static final SignTipStuManager INSTANCE = new SignTipStuManager();
    private boolean initialized;

    public static SignTipStuManager getInstance() { return INSTANCE; }

    public void init() {
        initialized = true;
    }

    public boolean isInitialized() { return initialized; }
}
