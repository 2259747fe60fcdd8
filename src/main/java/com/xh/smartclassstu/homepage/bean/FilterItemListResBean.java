/*
 * Read-only holder for the filter options answer; data starts as an empty list, so a holder never
 * filled returns an empty list.
 */
package com.xh.smartclassstu.homepage.bean;

import com.xh.responsebean.FilterItem;

import java.util.ArrayList;
import java.util.List;

/** {code, msg, data: [FilterItem]}: the class-name filter options. */
public class FilterItemListResBean {
    private int code;
    private String msg;
    private List<FilterItem> data = new ArrayList<>();

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<FilterItem> getData() {
        return data;
    }
}
