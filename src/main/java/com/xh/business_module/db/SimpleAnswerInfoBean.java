package com.xh.business_module.db;

/**
 * One answer page of a student: the photographed image and the reply strokes on it.
 */
public class SimpleAnswerInfoBean {
    private int pageNo;
    private String url;
    private String replyStrokes;

    public SimpleAnswerInfoBean() {
    }

    public SimpleAnswerInfoBean(int pageNo, String url, String replyStrokes) {
        this.pageNo = pageNo;
        this.url = url;
        this.replyStrokes = replyStrokes;
    }

    public int getPageNo() {
        return pageNo;
    }

    public String getUrl() {
        return url;
    }

    public String getReplyStrokes() {
        return replyStrokes;
    }
}
