/*
 * Holds the logged-in student and the classroom they are in, in one shared instance that the rest
 * of the app reads and writes through plain getters and setters. The student fields identify the
 * user. The classroom fields record the room, its desktops, its teachers, its type and form, and
 * its lock, sync and sign-out flags. A few getters derive their values instead of returning a
 * field: the sync teacher falls back to the classroom teacher, the automatic-class test combines
 * type and form, and hand or leave permissions default to open.
 */
package com.xh.business_module.classroomconfig;

import java.util.HashMap;
import java.util.Map;

/**
 * The logged-in student and the classroom the student is in. The student part is filled at
 * start (UserStuBasicInfoBean.initUserInfo); the classroom part by whoever enters a classroom.
 */
public class StudentClassRoomConfig {

    public enum ClassLockState {
        NONE, LOCKED
    }

    private static final StudentClassRoomConfig INSTANCE = new StudentClassRoomConfig();

    private int studentId;
    private int stuSchoolId;
    private String nickName;
    private String stuClassName;

    private String classRoomId;
    private String className;
    private String currentClassRoomDeskTopId;
    private String agentVoiceDesktopId;
    /**
     * When synTeaId is 0, this id is also the one getSynTeaId returns.
     */
    private int teacherId;
    private int synTeaId;
    private String teacherName;
    private int classroomType;
    private int classroomForm;
    private boolean formalToOne;
    private boolean formalToClass;
    private boolean formalLive;
    private boolean typeSelf;
    /**
     * Starts unlocked; only setLockState changes it.
     */
    private ClassLockState lockState = ClassLockState.NONE;
    private boolean stuSyncStatus;
    private boolean signOutTempStatus;
    private boolean signOutSuccess;
    /**
     * Only keys that have been set are stored here; any absent key reads as an open permission.
     */
    private final Map<String, Boolean> leaveHandPermissions = new HashMap<>();

    public static StudentClassRoomConfig getInstance() { return INSTANCE; }

    public int getStudentId() { return studentId; }
    public void setStudentId(int studentId) { this.studentId = studentId; }
    public int getStuSchoolId() { return stuSchoolId; }
    public void setStuSchoolId(int stuSchoolId) { this.stuSchoolId = stuSchoolId; }
    public String getNickName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public String getStuClassName() { return stuClassName; }
    public void setStuClassName(String stuClassName) { this.stuClassName = stuClassName; }

    public String getClassRoomId() { return classRoomId; }
    public void setClassRoomId(String classRoomId) { this.classRoomId = classRoomId; }
    public String getClassName() { return className; }
    public void setClassName(String className) { this.className = className; }
    public String getCurrentClassRoomDeskTopId() { return currentClassRoomDeskTopId; }
    public void setCurrentClassRoomDeskTopId(String id) { this.currentClassRoomDeskTopId = id; }
    public String getAgentVoiceDesktopId() { return agentVoiceDesktopId; }
    public void setAgentVoiceDesktopId(String id) { this.agentVoiceDesktopId = id; }
    public int getTeacherId() { return teacherId; }
    public void setTeacherId(int teacherId) { this.teacherId = teacherId; }
    /** The teacher who runs the synchronous screen; the classroom teacher unless set. */
    public int getSynTeaId() { return synTeaId != 0 ? synTeaId : teacherId; }
    /**
     * Passing 0 clears the override, and getSynTeaId then returns teacherId again.
     */
    public void setSynTeaId(int synTeaId) { this.synTeaId = synTeaId; }
    public String getTeacherName() { return teacherName; }
    public void setTeacherName(String teacherName) { this.teacherName = teacherName; }

    /** Sets the classroom's type and form (type 2 with form 3 or 5 is an automatic classroom). */
    public void setClassroomTypeAndForm(int type, int form) {
        this.classroomType = type;
        this.classroomForm = form;
    }

    /**
     * For example, type 2 with form 5 gives true, and type 2 with form 4 gives false. Any type
     * other than 2 gives false whatever the form.
     */
    public boolean isAutoClass() { return classroomType == 2 && (classroomForm == 3 || classroomForm == 5); }
    public boolean isFormalToOne() { return formalToOne; }
    public void setFormalToOne(boolean v) { this.formalToOne = v; }
    public boolean isFormalToClass() { return formalToClass; }
    public void setFormalToClass(boolean v) { this.formalToClass = v; }
    public boolean isFormalLive() { return formalLive; }
    public void setFormalLive(boolean v) { this.formalLive = v; }
    public boolean isTypeSelf() { return typeSelf; }
    public void setTypeSelf(boolean v) { this.typeSelf = v; }
    public ClassLockState getLockState() { return lockState; }
    public void setLockState(ClassLockState lockState) { this.lockState = lockState; }
    public boolean isStuSyncStatus() { return stuSyncStatus; }
    public void setStuSyncStatus(boolean v) { this.stuSyncStatus = v; }
    public boolean isSignOutTempStatus() { return signOutTempStatus; }
    public void setSignOutTempStatus(boolean v) { this.signOutTempStatus = v; }
    public boolean isSignOutSuccess() { return signOutSuccess; }
    public void setSignOutSuccess(boolean v) { this.signOutSuccess = v; }

    /** A hand/leave permission ("stu_hand_permission", "stu_leave_permission"); open unless closed. */
    public boolean getLeaveHandPermission(String key) {
        // A key that was never set returns null here, and the line below turns that into true.
        // Only an explicit false closes the permission.
        Boolean v = leaveHandPermissions.get(key);
        return v == null || v;
    }

    public void setLeaveHandPermission(String key, boolean open) {
        // Setting the same key again overwrites the earlier value.
        leaveHandPermissions.put(key, open);
    }
}
