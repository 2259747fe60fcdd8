package com.xh.business_module.arouter;

/**
 * Explain (pen hand-over) events: a student started explaining, the pen came back.
 */
public interface OnTutorTeaExplainListener {
    void onStartStuExplain();

    void onStopCall();
}
