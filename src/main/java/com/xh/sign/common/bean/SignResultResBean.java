/*
 * Response envelope for a student's sign call; its code and msg wrap a SignResultInfo payload that
 * may be null.
 */
package com.xh.sign.common.bean;

/**
 * 学生点到结果 {code, msg, data}
 */
public class SignResultResBean {
    private int code;
    private String msg;
    private SignResultInfo data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public SignResultInfo getData() {
        return data;
    }

    @Override
    public String toString() {
        // The payload is left out of this output, so logs show only the code and message.
        return "SignResultResBean{code=" + code + ", msg='" + msg + "'}";
    }
}
