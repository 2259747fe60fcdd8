package com.xh.handwritingtool.listener;

/** The rubber's "clear all" popup of the handwriting toolbar. */
public interface IRubberStateListener {
    void onClearAll();

    void onRubberPopupWindowShowStateChange(Boolean isShow);
}
