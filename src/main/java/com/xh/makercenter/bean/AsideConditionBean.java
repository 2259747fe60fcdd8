/*
 * One selectable condition chip: type and name are fixed when it is built, and only the selected
 * flag can change afterwards.
 */
package com.xh.makercenter.bean;

/**
 * 规则条件标签: type 0 时间, 1 比率, 2 无提问, 3 有未回答。
 */
public class AsideConditionBean {
    private int type;
    private String name;
    private boolean selected;

    /**
     * isSelected gives the chip's starting state.
     */
    public AsideConditionBean(int type, String name, boolean isSelected) {
        this.type = type;
        this.name = name;
        this.selected = isSelected;
    }

    public int getType() { return type; }
    public String getName() { return name; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
}
