package com.xh.pdfmaterial.tea.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Group header of the feedback list for one comprehension level.
 */
public class ReadFeedbackTitleBean implements MultiItemEntity {
    private int level;

    @Override
    public int getItemType() {
        return 1;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
