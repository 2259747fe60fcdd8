package com.xh.business_module.db;

/**
 * The answer image of one page with the reply strokes written on it so far.
 */
public class SimpleAnswerUrlBean {
    private final int pageNo;
    private final String url;
    private String replyStrokes;

    public SimpleAnswerUrlBean(int pageNo, String url, String replyStrokes) {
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

    public void setReplyStrokes(String replyStrokes) {
        this.replyStrokes = replyStrokes;
    }
}
