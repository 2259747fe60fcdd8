/*
 * Shape of the collection list reply. code and msg report the outcome, and data.page holds the
 * collected answers of the requested page, so an empty page shows up as an empty or null list
 * inside data.
 */
package com.xh.tea.bean.res;

import com.xh.business_module.db.CollectAnswerBean;

import java.util.List;

/**
 * {code, msg, data:{page:[CollectAnswerBean]}}
 */
public class CollectionResBean {
    private int code;
    private String msg;
    private DataBean data;

    public static class DataBean {
        private List<CollectAnswerBean> page;

        public List<CollectAnswerBean> getPage() {
            return page;
        }
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }
}
