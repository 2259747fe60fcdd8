package com.xh.business_module.desktophelper;

import java.util.concurrent.CopyOnWriteArrayList;

/** Whether the class is on (上课), paused, ended ..., and its listeners. */
public class UpClassStateHelper {
    public enum UpClassState {
        UP_CLASS, PAUSE_CLASS, END_UP_CLASS, DEFAULT_UP_CLASS, NOT_UP_CLASS, LOADING_UP_CLASS
    }

    public interface OnUpClassStateListener {
        void onUpClassState(UpClassState state);
    }

    private static final UpClassStateHelper INSTANCE = new UpClassStateHelper();
    private static final CopyOnWriteArrayList<OnUpClassStateListener> LISTENERS = new CopyOnWriteArrayList<>();
    private static volatile UpClassState upClassState = UpClassState.DEFAULT_UP_CLASS;

    public static UpClassStateHelper getInstance() {
        return INSTANCE;
    }

    public static void addUpStateChangeListener(OnUpClassStateListener listener) {
        if (listener != null) LISTENERS.addIfAbsent(listener);
    }

    public static void removeUpStateChangeListener(OnUpClassStateListener listener) {
        LISTENERS.remove(listener);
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

    public static void doUpState(UpClassState state) {
        if (state == null || state == upClassState) return;
        upClassState = state;
        for (OnUpClassStateListener l : LISTENERS) l.onUpClassState(state);
    }

    public static void resetUpState() {
        upClassState = UpClassState.DEFAULT_UP_CLASS;
    }
}
