package com.xh.business_module.desktophelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The student's class state in the current classroom (before class, in class, paused, ended), set
 * by the classroom screen's cards and banner, read by the tools that act only in class.
 * Listeners hear each change of state.
 */
public class UpClassStateHelper {
    public enum UpClassState {
        UP_CLASS, PAUSE_CLASS, END_UP_CLASS, DEFAULT_UP_CLASS, NOT_UP_CLASS, LOADING_UP_CLASS
    }

    public interface OnUpClassStateListener {
        void onUpClassState(UpClassState upClassState);
    }

    private static final UpClassStateHelper INSTANCE = new UpClassStateHelper();
    private static final List<OnUpClassStateListener> LISTENERS = new ArrayList<>();
    private static UpClassState upClassState = UpClassState.DEFAULT_UP_CLASS;

    public static UpClassStateHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The state a classroom detail means: no class time set yet = not started; then by attendClass
     * 0 waiting for the start (countdown), 1 in class, 2 ended.
     */
    public static UpClassState UP_CLASS_STATE(boolean isClassBegin, int attendClass) {
        if (!isClassBegin) {
            return UpClassState.NOT_UP_CLASS;
        }
        switch (attendClass) {
            case 0:
                return UpClassState.LOADING_UP_CLASS;
            case 1:
                return UpClassState.UP_CLASS;
            case 2:
                return UpClassState.END_UP_CLASS;
            default:
                return UpClassState.DEFAULT_UP_CLASS;
        }
    }

    public static synchronized void doUpState(UpClassState state) {
        if (state == null || state == upClassState) {
            return;
        }
        upClassState = state;
        for (OnUpClassStateListener l : new ArrayList<>(LISTENERS)) {
            l.onUpClassState(state);
        }
    }

    public static synchronized void resetUpState() {
        upClassState = UpClassState.DEFAULT_UP_CLASS;
    }

    public static UpClassState getUpClassState() {
        return upClassState;
    }

    public static boolean isUpClass() {
        return upClassState == UpClassState.UP_CLASS;
    }

    public static boolean checkUpClass() {
        return isUpClass();
    }

    public static synchronized void addUpStateChangeListener(OnUpClassStateListener l) {
        if (l != null && !LISTENERS.contains(l)) {
            LISTENERS.add(l);
        }
    }

    public static synchronized void removeUpStateChangeListener(OnUpClassStateListener l) {
        LISTENERS.remove(l);
    }
}
