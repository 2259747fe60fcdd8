/*
 * Holds one process-wide copy of the current classroom's class entries and desktop id sets. init
 * replaces everything at once, classStuChange swaps a single entry, and the getters answer lookups
 * by desktop or student id. Every access to the collections is synchronized on the instance, and
 * the list and set getters hand out copies, so callers cannot change the stored collections.
 */
package com.xh.business_module.division_class;

import com.xh.commbean.ClassRoomShowBean;
import com.xh.commbean.ClassRoomStuListBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Teacher side: the classes (desktops) of the current classroom and their students.
 * classroomMode 1 is a split ("small") class: one classroom with several desktops.
 */
public class DivisionClassManager {
    /**
     * Volatile, so the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    private static volatile DivisionClassManager instance;

    public static DivisionClassManager getInstance() {
        if (instance == null) {
            synchronized (DivisionClassManager.class) {
                if (instance == null) {
                    instance = new DivisionClassManager();
                }
            }
        }
        return instance;
    }

    private int classroomMode;
    private final ArrayList<ClassRoomShowBean> classList = new ArrayList<>();
    private final Set<String> deskTopIds = new HashSet<>();
    private final Set<String> subDeskTopIds = new HashSet<>();
    private String allDesktopId;
    private final ArrayList<ClassRoomShowBean> agentVoiceList = new ArrayList<>();

    private DivisionClassManager() {
    }

    /**
     * Clears and refills the manager's own collections, so later changes to the caller's lists do
     * not leak in; a null argument leaves that collection empty.
     */
    public synchronized void init(int classroomMode, ArrayList<ClassRoomShowBean> lists, Set<String> deskTopIds,
                                  Set<String> subDeskTopIds, String allDesktopId, ArrayList<ClassRoomShowBean> agentVoiceList) {
        this.classroomMode = classroomMode;
        this.classList.clear();
        if (lists != null) this.classList.addAll(lists);
        this.deskTopIds.clear();
        if (deskTopIds != null) this.deskTopIds.addAll(deskTopIds);
        this.subDeskTopIds.clear();
        if (subDeskTopIds != null) this.subDeskTopIds.addAll(subDeskTopIds);
        this.allDesktopId = allDesktopId;
        this.agentVoiceList.clear();
        if (agentVoiceList != null) this.agentVoiceList.addAll(agentVoiceList);
    }

    /** The students of one desktop changed: its entry is replaced. */
    public synchronized void classStuChange(String desktopId, ClassRoomShowBean bean) {
        // Replaces the first entry with the same desktop id in place, keeping tab order; an
        // unknown id is appended at the end.
        for (int i = 0; i < classList.size(); i++) {
            if (classList.get(i).getDeskTopId().equals(desktopId)) {
                classList.set(i, bean);
                return;
            }
        }
        classList.add(bean);
    }

    public boolean isSmallClass() {
        return classroomMode == 1;
    }

    /**
     * Returns a copy, so callers may modify the result freely.
     */
    public synchronized Set<String> getAllSubDeskTopIds() {
        return new HashSet<>(subDeskTopIds);
    }

    public synchronized List<ClassRoomShowBean> getClassList() {
        return new ArrayList<>(classList);
    }

    public String getAllDesktopId() {
        return allDesktopId;
    }

    /** The number of students of a desktop; the all-students desktop counts everyone. */
    public synchronized int getTotalNumByDesktopId(String desktopId) {
        // The first match in list order wins; an unknown id gives 0.
        for (ClassRoomShowBean bean : classList) {
            if (bean.getDeskTopId().equals(desktopId)) return bean.getTotalNum();
        }
        return 0;
    }

    /** The desktop (class) a student belongs to, the all-students desktop excluded; null if none. */
    public synchronized String getDesktopIdByStuId(int stuId) {
        for (ClassRoomShowBean bean : classList) {
            // Only class desktops are searched, so a student found in two classes is reported
            // under whichever class comes first in the list.
            if (bean.isAllStudent() || bean.getSubItems() == null) continue;
            for (ClassRoomStuListBean stu : bean.getSubItems()) {
                if (stu.getStuUserId() == stuId) return bean.getDeskTopId();
            }
        }
        return null;
    }
}
