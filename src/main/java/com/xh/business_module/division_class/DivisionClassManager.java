package com.xh.business_module.division_class;

import com.xh.commbean.ClassRoomShowBean;
import com.xh.commbean.ClassRoomStuListBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Classes ("desktops") of the running classroom: in a split classroom (mode 1, "small class")
 * every class has its own desktop id beside the all-students desktop.
 */
public class DivisionClassManager {
    private static final DivisionClassManager INSTANCE = new DivisionClassManager();
    private int mMode;
    private List<ClassRoomShowBean> mClassList = new ArrayList<>();
    private Set<String> mDeskTopIds = new HashSet<>();
    private Set<String> mSubDeskTopIds = new HashSet<>();
    private String mAllDesktopId;
    private List<ClassRoomShowBean> mAgentVoiceClassList = new ArrayList<>();

    public static DivisionClassManager getInstance() {
        return INSTANCE;
    }

    public void init(int mode, List<ClassRoomShowBean> lists, Set<String> deskTopIds, Set<String> subDeskTopIds,
                     String allDesktopId, List<ClassRoomShowBean> agentVoiceClassList) {
        mMode = mode;
        mClassList = lists == null ? new ArrayList<>() : new ArrayList<>(lists);
        mDeskTopIds = deskTopIds == null ? new HashSet<>() : new HashSet<>(deskTopIds);
        mSubDeskTopIds = subDeskTopIds == null ? new HashSet<>() : new HashSet<>(subDeskTopIds);
        mAllDesktopId = allDesktopId;
        mAgentVoiceClassList = agentVoiceClassList == null ? new ArrayList<>() : new ArrayList<>(agentVoiceClassList);
    }

    public boolean isSmallClass() {
        return mMode == 1;
    }

    public Set<String> getAllSubDeskTopIds() {
        return mSubDeskTopIds;
    }

    public Set<String> getDeskTopIds() {
        return mDeskTopIds;
    }

    public String getAllDesktopId() {
        return mAllDesktopId;
    }

    public List<ClassRoomShowBean> getClassList() {
        return mClassList;
    }

    public List<ClassRoomShowBean> getAgentVoiceClassList() {
        return mAgentVoiceClassList;
    }

    private ClassRoomShowBean find(String desktopId) {
        for (ClassRoomShowBean bean : mClassList) {
            if (desktopId != null && desktopId.equals(bean.getDeskTopId())) return bean;
        }
        return null;
    }

    /** Students of a desktop (the all-students desktop counts everyone); at least 1. */
    public int getTotalNumByDesktopId(String desktopId) {
        ClassRoomShowBean bean = find(desktopId);
        if (bean == null) return 1;
        int n = bean.getTotalNum() > 0 ? bean.getTotalNum() : (bean.getSubItems() == null ? 0 : bean.getSubItems().size());
        return Math.max(n, 1);
    }

    /** The class desktop a student belongs to (a sub desktop before the all-students one). */
    public String getDesktopIdByStuId(int stuId) {
        String fallback = mAllDesktopId;
        for (ClassRoomShowBean bean : mClassList) {
            if (bean.getSubItems() == null) continue;
            for (ClassRoomStuListBean s : bean.getSubItems()) {
                if (s.getStuUserId() == stuId) {
                    if (!bean.isAllStudent()) return bean.getDeskTopId();
                    fallback = bean.getDeskTopId();
                }
            }
        }
        return fallback;
    }
}
