/*
 * Two sign-task states, unfinished and finished, each carrying its integer code, 0 or 1.
 */
package com.xh.sign.tea.bean;

/**
 * 点到任务状态
 */
public enum SignTaskState {
    UN_FINISH(0),
    FINISH(1);

    private final int code;

    SignTaskState(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
