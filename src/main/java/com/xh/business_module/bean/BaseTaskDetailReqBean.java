package com.xh.business_module.bean;

/**
 * Task request: ids for the URL, and the body of the student sign POST.
 */
public class BaseTaskDetailReqBean {
    private String taskId;
    private int userId;
    private String classroomId;
    private String desktopId;
    private int status;
    private String url;
    private String thumbnailUrl;
    private String userName;
    private String userType;
    private String className;

    /** Note the order: desktop before classroom (all callers pass it so). */
    public BaseTaskDetailReqBean(String taskId, int userId, String desktopId, String classroomId) {
        this.taskId = taskId;
        this.userId = userId;
        this.desktopId = desktopId;
        this.classroomId = classroomId;
    }

    /** Note the order: classroom before desktop (the sign POST passes it so). */
    public BaseTaskDetailReqBean(String taskId, int userId, String classroomId, String desktopId, int status,
                                 String url, String thumbnailUrl, String userName, String userType, String className) {
        this.taskId = taskId;
        this.userId = userId;
        this.classroomId = classroomId;
        this.desktopId = desktopId;
        this.status = status;
        this.url = url;
        this.thumbnailUrl = thumbnailUrl;
        this.userName = userName;
        this.userType = userType;
        this.className = className;
    }

    public String getTaskId() {
        return taskId;
    }

    public int getUserId() {
        return userId;
    }

    public String getClassroomId() {
        return classroomId;
    }

    public String getDesktopId() {
        return desktopId;
    }
}
