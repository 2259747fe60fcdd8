package com.xh.responsebean;

import java.io.Serializable;

/**
 * One option of a home-page filter menu: its label and the code sent to the server (0 = no limit).
 */
public class FilterItem implements Serializable {
    private String content;
    private int code;

    public FilterItem() {
    }

    public FilterItem(String content, int code) {
        this.content = content;
        this.code = code;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
