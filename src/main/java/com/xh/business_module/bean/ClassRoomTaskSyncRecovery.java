package com.xh.business_module.bean;

/**
 * Students (comma list of user ids) of a classroom asking the teacher to resend the running task.
 */
public class ClassRoomTaskSyncRecovery {
    private String classRoomId;
    private String userIds;

    public ClassRoomTaskSyncRecovery() {
    }

    public ClassRoomTaskSyncRecovery(String classRoomId, String userIds) {
        this.classRoomId = classRoomId;
        this.userIds = userIds;
    }

    public String getClassRoomId() {
        return classRoomId;
    }

    public String getUserIds() {
        return userIds;
    }
}
