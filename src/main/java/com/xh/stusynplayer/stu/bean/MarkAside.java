package com.xh.stusynplayer.stu.bean;

/**
 * A narration clip of a mark point, as the player reads it.
 */
public class MarkAside {
    private String asideId;
    private String asideName;
    private int asideTime;
    private String asideUrl;
    private AsideRuleBean asideRule;

    public String getAsideId() {
        return asideId;
    }

    public String getAsideName() {
        return asideName;
    }

    public int getAsideTime() {
        return asideTime;
    }

    public String getAsideUrl() {
        return asideUrl;
    }

    public AsideRuleBean getAsideRule() {
        return asideRule;
    }
}
