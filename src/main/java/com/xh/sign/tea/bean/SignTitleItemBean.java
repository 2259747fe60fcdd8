/*
 * Serves two row kinds, chosen by setType: a group title using title, expanded and, in
 * TeaSignActivity, unSignNum as the group index; and the pie header carrying the unsigned, signed,
 * absent and total counts. expanded starts true, so a new title row starts out open.
 */
package com.xh.sign.tea.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 点到列表的分组标题（type 0）或饼图头部（type 2）
 */
public class SignTitleItemBean implements MultiItemEntity {
    private int type;
    private String title;
    private boolean expanded = true;
    private int unSignNum;
    private int signNum;
    private int outLineNum;
    private int totalNum;

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns the value given to setType, or 0 if it was never set; the multi-type adapter picks
     * the row layout from it.
     */
    @Override
    public int getItemType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public int getUnSignNum() {
        return unSignNum;
    }

    public void setUnSignNum(int unSignNum) {
        this.unSignNum = unSignNum;
    }

    public int getSignNum() {
        return signNum;
    }

    public void setSignNum(int signNum) {
        this.signNum = signNum;
    }

    public int getOutLineNum() {
        return outLineNum;
    }

    public void setOutLineNum(int outLineNum) {
        this.outLineNum = outLineNum;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }
}
