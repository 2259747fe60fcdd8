package com.xh.business_module.sign;

/**
 * Whether the student is currently in an unfinished sign (other pages hide their tools then).
 */
public class SignStatusHelper {
    private static final SignStatusHelper INSTANCE = new SignStatusHelper();
    private volatile boolean signing;

    public static SignStatusHelper getInstance() {
        return INSTANCE;
    }

    public void doSign(boolean signing) {
        this.signing = signing;
    }

    public boolean isSigning() {
        return signing;
    }
}
