/*
 * Header row placed before a level's group in the reading list, told apart from student rows by
 * ITEM_TYPE 1.
 */
package com.xh.reading.common.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Section title of the reading list: level 3 "困难", level 1 "简单".
 */
public class StuReadingTitleBean implements MultiItemEntity {
    public static final int ITEM_TYPE = 1;
    private final int level;

    public StuReadingTitleBean(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Any level other than 3, not just 1, yields the easy title.
     */
    public String getTitle() {
        return level == 3 ? "困难" : "简单";
    }

    @Override
    public int getItemType() {
        return ITEM_TYPE;
    }
}
