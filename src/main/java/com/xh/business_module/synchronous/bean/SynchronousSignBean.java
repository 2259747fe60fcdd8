/*
 * Plain carrier for a roll-call start. The constructor fixes task, desk, classroom, teacher and
 * the play flag, and the remaining mode and sign flags are set one by one through setters. Several
 * of those (class mode, silent, attend class, class time, advance sign-out) can be set but not
 * read back from this class.
 */
package com.xh.business_module.synchronous.bean;

import java.util.Map;

/**
 * 老师开始点到（通道 400）的内容
 */
public class SynchronousSignBean {
    private String taskId;
    private String deskId;
    private String classroomId;
    private int teacherId;
    private boolean play;
    private int classMode;
    /**
     * Kept by reference: setChildTaskId stores the caller's map and getChildTaskId hands out that
     * same map, so edits on either side change the bean.
     */
    private Map<String, String> childTaskId;
    private boolean silent;
    private int signType;
    private int attendClass;
    private boolean setClassTime;
    private int openAdvanceSignOut;
    private boolean signFinish;
    private boolean teaStartSignTask;

    /**
     * Only five fields are required; signType and the integer modes start at 0 and every other
     * boolean at false until set.
     */
    public SynchronousSignBean(String taskId, String deskId, String classroomId, int teacherId, boolean play) {
        this.taskId = taskId;
        this.deskId = deskId;
        this.classroomId = classroomId;
        this.teacherId = teacherId;
        this.play = play;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getDeskId() {
        return deskId;
    }

    public String getClassroomId() {
        return classroomId;
    }

    public boolean isPlay() {
        return play;
    }

    public void setClassMode(int classMode) {
        this.classMode = classMode;
    }

    public Map<String, String> getChildTaskId() {
        return childTaskId;
    }

    public void setChildTaskId(Map<String, String> childTaskId) {
        this.childTaskId = childTaskId;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public int getSignType() {
        return signType;
    }

    public void setSignType(int signType) {
        this.signType = signType;
    }

    public void setAttendClass(int attendClass) {
        this.attendClass = attendClass;
    }

    public void setSetClassTime(boolean setClassTime) {
        this.setClassTime = setClassTime;
    }

    public void setOpenAdvanceSignOut(int openAdvanceSignOut) {
        this.openAdvanceSignOut = openAdvanceSignOut;
    }

    public boolean isSignFinish() {
        return signFinish;
    }

    public void setSignFinish(boolean signFinish) {
        this.signFinish = signFinish;
    }

    public boolean isTeaStartSignTask() {
        return teaStartSignTask;
    }

    public void setTeaStartSignTask(boolean teaStartSignTask) {
        this.teaStartSignTask = teaStartSignTask;
    }
}
