/*
 * Holds the classroom a teacher is running in one shared instance: the teacher and classroom ids,
 * the desktop ids in tab order and the current tab position. These resolve which desktop is on
 * screen, and other classes read the ids to build request paths.
 */
package com.xh.business_module.classroomconfig;

import java.util.ArrayList;
import java.util.List;

/** The classroom a teacher runs: the teacher, the classroom, its desktops (one per class tab). */
public class ClassRoomConfig {
    private static final ClassRoomConfig INSTANCE = new ClassRoomConfig();

    public int userId;
    public String classRoomId;
    public String beginClassRoomDeskTopId;
    private String classroomName;
    private boolean outLineClass;
    private boolean activeClassOver;
    private float scareSize = 1.0f;
    private int viewPagerPosition;
    private final List<String> desktopIds = new ArrayList<>();
    private List<?> extraStudents = new ArrayList<>();

    public static ClassRoomConfig getInstance() { return INSTANCE; }

    public int getUserId() { return userId; }
    public String getClassRoomId() { return classRoomId; }
    public String getBeginClassRoomDeskTopId() { return beginClassRoomDeskTopId; }
    public String getClassroomName() { return classroomName; }
    public void setClassroomName(String classroomName) { this.classroomName = classroomName; }
    public boolean isOutLineClass() { return outLineClass; }
    public void setOutLineClass(boolean outLineClass) { this.outLineClass = outLineClass; }
    public boolean isActiveClassOver() { return activeClassOver; }
    public void setActiveClassOver(boolean over) { this.activeClassOver = over; }
    public float getScareSize() { return scareSize; }
    public void setScareSize(float size) { this.scareSize = size; }
    public List<?> getExtraStudents() { return extraStudents; }
    /**
     * A null list is replaced by an empty one, so getExtraStudents never returns null.
     */
    public void setExtraStudents(List<?> students) { this.extraStudents = students == null ? new ArrayList<>() : students; }

    /** The desktop ids in tab order. */
    public void setDesktopIds(List<String> ids) {
        // The list is refilled in place, and a null argument leaves it empty.
        desktopIds.clear();
        if (ids != null) desktopIds.addAll(ids);
    }

    public void setViewPagerPosition(int position) { this.viewPagerPosition = position; }

    /** The desktop of the tab shown now; the starting desktop when tabs are not known. */
    public String getDesktopIdByViewPagerPosition() {
        // For example, with tabs ["d1","d2"], position 1 gives "d2". Position 2 or -1 is out of
        // range and falls back to beginClassRoomDeskTopId.
        if (viewPagerPosition >= 0 && viewPagerPosition < desktopIds.size()) return desktopIds.get(viewPagerPosition);
        return beginClassRoomDeskTopId;
    }
}
