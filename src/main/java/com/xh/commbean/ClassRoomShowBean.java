package com.xh.commbean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A class (desktop) of the classroom with its students; the "all students" entry sorts first.
 */
public class ClassRoomShowBean extends AbstractExpandableItem<ClassRoomStuListBean>
        implements MultiItemEntity, Comparable<ClassRoomShowBean> {
    private String title;
    private String subTitle;
    private boolean allStudent;
    private String deskTopId;
    private int totalNum;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public boolean isAllStudent() {
        return allStudent;
    }

    public void setAllStudent(boolean allStudent) {
        this.allStudent = allStudent;
    }

    public String getDeskTopId() {
        return deskTopId;
    }

    public void setDeskTopId(String deskTopId) {
        this.deskTopId = deskTopId;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public int compareTo(ClassRoomShowBean o) {
        if (allStudent != o.allStudent) return allStudent ? -1 : 1;
        String a = deskTopId == null ? "" : deskTopId;
        String b = o.deskTopId == null ? "" : o.deskTopId;
        return a.compareTo(b);
    }
}
