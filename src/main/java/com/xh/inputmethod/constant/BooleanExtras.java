package com.xh.inputmethod.constant;

/** Keys of the input method's on/off options. */
public class BooleanExtras {
    public static final String SUGGESTION_ENABLE = "suggestion_enable";
}
