package com.xh.commbean;

/** A classroom switched between school (in-school server) mode and normal mode. */
public class UpdateSchoolModeBean {
    private String classroomId;
    private long serverClassId;
    private boolean schoolMode;

    public String getClassroomId() {
        return classroomId;
    }

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    /** 0 means no server class id was sent. */
    public long getServerClassId() {
        return serverClassId;
    }

    public void setServerClassId(long serverClassId) {
        this.serverClassId = serverClassId;
    }

    public boolean isSchoolMode() {
        return schoolMode;
    }

    public void setSchoolMode(boolean schoolMode) {
        this.schoolMode = schoolMode;
    }
}
