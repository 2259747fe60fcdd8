/*
 * Plain holder for one narration rule of the second-level schedule, with five fields: andOr,
 * handIn, handInType, mostContent and offset. Each field is read and written through its own
 * getter and setter with no checks or conversion. The int fields start at 0 and mostContent at
 * null until a setter fills them.
 */
package com.xh.calendar_sed.bean;

/**
 * When a narration clip plays (its rule), as the second-level schedule keeps it.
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

    public void setAndOr(int andOr) {
        this.andOr = andOr;
    }

    public int getHandIn() {
        return handIn;
    }

    public void setHandIn(int handIn) {
        this.handIn = handIn;
    }

    public int getHandInType() {
        return handInType;
    }

    public void setHandInType(int handInType) {
        this.handInType = handInType;
    }

    public String getMostContent() {
        return mostContent;
    }

    public void setMostContent(String mostContent) {
        this.mostContent = mostContent;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
