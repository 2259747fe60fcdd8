package com.xh.signtip;

/**
 * Log tag shared by the sign-tip / voice channel classes.
 */
public class SignConfig {
    public static String PARENT_TAG = "SignTip";
}
