/*
 * Maps a student's sign state to the numeric code: unsigned is 0 and signed is 1.
 */
package com.xh.sign.tea.bean;

/**
 * 学生点到状态
 */
public enum SignState {
    UN_SIGN_STATE(0),
    SIGNED_STATE(1);

    private final int code;

    SignState(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
