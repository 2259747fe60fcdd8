package com.xh.business_module.arouter;

/** The state of the teacher's quick choice changed (QuickChoice status: 0 closed, 1 editing, 2 running, 3 stopped). */
public interface OnQuickChoiceStateListener {
    void onQuickChoiceState(int status);
}
