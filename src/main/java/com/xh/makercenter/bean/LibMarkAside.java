/*
 * List row of the narration library that pairs a clip with its HTML rule text and a mutable
 * progress value.
 */
package com.xh.makercenter.bean;

/**
 * 旁白库列表项: 旁白、规则描述(HTML)与播放进度。
 */
public class LibMarkAside {
    private AsideBean asideBean;
    private String content;
    /**
     * 0 until set.
     */
    private int progress;

    public AsideBean getAsideBean() { return asideBean; }
    public void setAsideBean(AsideBean asideBean) { this.asideBean = asideBean; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public int getProgress() { return progress; }
    public void setProgress(int progress) { this.progress = progress; }
}
