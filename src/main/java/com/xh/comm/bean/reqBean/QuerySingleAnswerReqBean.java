/*
 * Request body for fetching one student's answer; the constructor fills every field and only stuId
 * and next have setters, so one instance can be reused to ask again for another student or
 * direction.
 */
package com.xh.comm.bean.reqBean;

/**
 * Query of one student's answer: next 0 = this student, 1 = the next in rank order, 2 = the previous.
 */
public class QuerySingleAnswerReqBean {
    private String classRoomId;
    private String deskTopId;
    private String taskId;
    private int teacherUserId;
    private int stuId;
    private int userId;
    /**
     * wrongNum and collectNum are set only through the constructor and have no getters here.
     */
    private int wrongNum;
    private int collectNum;
    private int next;

    public QuerySingleAnswerReqBean(String classRoomId, String deskTopId, String taskId, int teacherUserId, int stuId,
                                    int userId, int wrongNum, int collectNum, int next) {
        this.classRoomId = classRoomId;
        this.deskTopId = deskTopId;
        this.taskId = taskId;
        this.teacherUserId = teacherUserId;
        this.stuId = stuId;
        this.userId = userId;
        this.wrongNum = wrongNum;
        this.collectNum = collectNum;
        this.next = next;
    }

    /**
     * Changing stuId and next in place alters this request for the next time it is sent.
     */
    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public void setNext(int next) {
        this.next = next;
    }

    public String getClassRoomId() {
        return classRoomId;
    }

    public String getDeskTopId() {
        return deskTopId;
    }

    public String getTaskId() {
        return taskId;
    }

    public int getTeacherUserId() {
        return teacherUserId;
    }

    public int getStuId() {
        return stuId;
    }

    public int getUserId() {
        return userId;
    }

    public int getNext() {
        return next;
    }
}
