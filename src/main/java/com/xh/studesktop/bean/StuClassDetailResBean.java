/*
 * The classroom detail answer read by StudentDeskTopActivity, which checks for code 200 before it
 * uses data.
 */
package com.xh.studesktop.bean;

import com.xh.responsebean.StuClassDetailDataResponseBean;

/** {code, msg, data: StuClassDetailDataResponseBean}. */
public class StuClassDetailResBean {
    private int code;
    private String msg;
    private StuClassDetailDataResponseBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public StuClassDetailDataResponseBean getData() {
        return data;
    }
}
