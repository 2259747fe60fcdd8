/*
 * Holds the code, msg and data of an audio-answer response exactly as Gson filled them; nothing
 * here checks the code, so callers decide what counts as success.
 */
package com.xh.audioanswer.comm.bean;

/**
 * 音答接口返回 {code, msg, data}；data 保持 Gson 解析出的原样（String 或 Map）。
 */
public class BaseResBean {
    private int code;
    private String msg;
    private Object data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }

    @Override
    public String toString() {
        return "BaseResBean{code=" + code + ", msg='" + msg + "', data=" + data + '}';
    }
}
