/*
 * Keeps one state in a static field for the whole process; it starts at DEFAULT_CLASS and every
 * read returns the last value set.
 */
package com.xh.studesktop.widget.helper;

/** The state the one-to-one / self-study card last showed. */
public class ClassViewHelper {
    public enum OpOcState {
        DEFAULT_CLASS, UN_CLASS, UP_CLASS, CONTINUE_CLASS, COMPLETE_CLASS, UN_COMPLETE_CLASS
    }

    private static OpOcState opOcState = OpOcState.DEFAULT_CLASS;

    public static void setOpOcState(OpOcState state) {
        opOcState = state;
    }

    public static OpOcState getOpOcState() {
        return opOcState;
    }
}
