/*
 * Response envelope for the student's sign-task query, wrapping a SignStateInfo payload.
 */
package com.xh.sign.common.bean;

/**
 * 学生端点到任务查询结果 {code, msg, data}
 */
public class SignStateResBean {
    private int code;
    private String msg;
    private SignStateInfo data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public SignStateInfo getData() {
        return data;
    }

    @Override
    public String toString() {
        // data is appended through SignStateInfo.toString, or as "null" when the payload is
        // absent.
        return "SignStateResBean{code=" + code + ", msg='" + msg + "', data=" + data + '}';
    }
}
