package com.xh.stusynplayer.stu.bean;

/**
 * The rule of a narration clip, as the player reads it.
 */
public class AsideRuleBean {
    private int andOr;
    private int handIn;
    private int handInType;
    private String mostContent;
    private int offset;

    public int getAndOr() {
        return andOr;
    }

    public int getHandIn() {
        return handIn;
    }

    public int getHandInType() {
        return handInType;
    }

    public String getMostContent() {
        return mostContent;
    }

    public int getOffset() {
        return offset;
    }
}
