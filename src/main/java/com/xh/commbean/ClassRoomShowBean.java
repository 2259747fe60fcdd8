package com.xh.commbean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A class tab of the teacher's classroom (desktop) with its students as sub items. The all-students
 * tab sorts first, the others by desktop id; two beans of one desktop compare equal, so a TreeSet
 * keeps one of them.
 */
public class ClassRoomShowBean extends AbstractExpandableItem<ClassRoomStuListBean>
        implements MultiItemEntity, Comparable<ClassRoomShowBean> {
    private String title;
    private String subTitle;
    private boolean allStudent;
    private String deskTopId;
    private int totalNum;

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public int compareTo(ClassRoomShowBean o) {
        if (allStudent != o.allStudent) {
            return allStudent ? -1 : 1;
        }
        String a = deskTopId == null ? "" : deskTopId;
        String b = o.deskTopId == null ? "" : o.deskTopId;
        return a.compareTo(b);
    }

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

    /** The ids of this class's students who are online in the channel now. */
    public java.util.ArrayList<Long> getOnLineList() {
        java.util.ArrayList<Long> ids = new java.util.ArrayList<>();
        if (getSubItems() != null) {
            for (ClassRoomStuListBean stu : getSubItems()) {
                if (com.xh.business_module.helper.PersonStatisticsHelper.getInstance().checkUserOnLine((int) stu.getStuUserId())) {
                    ids.add(stu.getStuUserId());
                }
            }
        }
        return ids;
    }

    public int getOnLineNum() {
        return getOnLineList().size();
    }
}
