/*
 * Holds one narration clip of a mark point as stored data. InteractionManager reads its id and URL
 * to download and play it, and its rule to decide when it plays.
 */
package com.xh.calendar_secondary.bean;

/**
 * A narration clip of a mark point.
 */
public class MarkAside {
    private String asideId;
    private String asideName;
    private int asideTime;
    private String asideUrl;
    /**
     * With a null rule the clip plays as soon as its interaction opens. With a rule, the rule's
     * offset delays the clip, and a hand-in condition can keep it from playing.
     */
    private com.xh.calendar_sed.bean.AsideRuleBean asideRule;

    public String getAsideId() {
        return asideId;
    }

    public void setAsideId(String asideId) {
        this.asideId = asideId;
    }

    public String getAsideName() {
        return asideName;
    }

    public void setAsideName(String asideName) {
        this.asideName = asideName;
    }

    public int getAsideTime() {
        return asideTime;
    }

    public void setAsideTime(int asideTime) {
        this.asideTime = asideTime;
    }

    public String getAsideUrl() {
        return asideUrl;
    }

    public void setAsideUrl(String asideUrl) {
        this.asideUrl = asideUrl;
    }

    public com.xh.calendar_sed.bean.AsideRuleBean getAsideRule() {
        return asideRule;
    }

    public void setAsideRule(com.xh.calendar_sed.bean.AsideRuleBean asideRule) {
        this.asideRule = asideRule;
    }
}
