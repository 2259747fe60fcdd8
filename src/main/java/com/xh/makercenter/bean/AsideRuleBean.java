/*
 * Serializable trigger rule of a narration clip, nested inside AsideBean; handIn, handInType and
 * andOr use -1 for not set.
 */
package com.xh.makercenter.bean;

import java.io.Serializable;

/**
 * 旁白触发规则: offset (ms, -1 = no time rule), handIn (%, -1 = no rate rule), handInType (1 = ≥, 2 = ≤),
 * andOr (1 = and, 0 = or), noQuestion / hasNoAnswer flags.
 */
public class AsideRuleBean implements Serializable {
    /**
     * Starts at 0 rather than -1, unlike the three fields below.
     */
    private int offset;
    /**
     * Stays -1 until set, which the class comment reads as no rate rule.
     */
    private int handIn = -1;
    /**
     * With handIn 80 and handInType 1 the rule reads as a hand-in rate of at least 80%; with 2, at
     * most 80%.
     */
    private int handInType = -1;
    /**
     * With both a time and a rate rule, 1 needs both to hold and 0 needs either.
     */
    private int andOr = -1;
    private boolean noQuestion;
    private boolean hasNoAnswer;
    /**
     * Text kept with the rule but not part of toString.
     */
    private String mostContent;

    public int getOffset() { return offset; }
    public void setOffset(int offset) { this.offset = offset; }
    public int getHandIn() { return handIn; }
    public void setHandIn(int handIn) { this.handIn = handIn; }
    public int getHandInType() { return handInType; }
    public void setHandInType(int handInType) { this.handInType = handInType; }
    public int getAndOr() { return andOr; }
    public void setAndOr(int andOr) { this.andOr = andOr; }
    public boolean getNoQuestion() { return noQuestion; }
    public void setNoQuestion(boolean noQuestion) { this.noQuestion = noQuestion; }
    public boolean getHasNoAnswer() { return hasNoAnswer; }
    public void setHasNoAnswer(boolean hasNoAnswer) { this.hasNoAnswer = hasNoAnswer; }
    public String getMostContent() { return mostContent; }
    public void setMostContent(String mostContent) { this.mostContent = mostContent; }

    @Override
    public String toString() {
        // mostContent is left out of this text.
        return "AsideRuleBean{offset=" + offset + ", handIn=" + handIn + ", handInType=" + handInType
                + ", andOr=" + andOr + ", noQuestion=" + noQuestion + ", hasNoAnswer=" + hasNoAnswer + '}';
    }
}
