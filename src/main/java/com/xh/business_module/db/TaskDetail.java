/*
 * A mutable holder for one task that TaskDetailDaoHelper reads from and writes to the task_detail
 * table. That helper stores and reads back only taskType, desktopId, completedUserIdList and
 * finishSign. teaWidth, teaHeight, sourceId and subTaskIdRelationMap have no column in that table,
 * so they are held only in memory.
 */
package com.xh.business_module.db;

/**
 * A classroom task kept in the local task table (task_detail).
 */
public class TaskDetail {
    private String taskId;
    /**
     * Stored in an INTEGER column that defaults to 0, so a row made without a type reads back as
     * type 0.
     */
    private long taskType;
    private String desktopId;
    private String completedUserIdList;
    /**
     * Stored as 1 or 0 in finish_sign and read back as true for any non-zero value.
     */
    private boolean finishSign;
    private int teaWidth;
    private int teaHeight;
    private String sourceId;
    /**
     * Null until set, since neither constructor fills it, so readers must check it before use.
     */
    private java.util.Map<String, String> subTaskIdRelationMap;

    public TaskDetail() {
    }

    /**
     * Takes the three values the helper reads first. The other fields keep their defaults (null,
     * false, 0) until their setters run.
     */
    public TaskDetail(String taskId, long taskType, String desktopId) {
        this.taskId = taskId;
        this.taskType = taskType;
        this.desktopId = desktopId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public long getTaskType() {
        return taskType;
    }

    public void setTaskType(long taskType) {
        this.taskType = taskType;
    }

    public String getDesktopId() {
        return desktopId;
    }

    public void setDesktopId(String desktopId) {
        this.desktopId = desktopId;
    }

    /** Comma list of the user ids that completed the task. */
    public String getCompletedUserIdList() {
        return completedUserIdList;
    }

    public void setCompletedUserIdList(String completedUserIdList) {
        this.completedUserIdList = completedUserIdList;
    }

    /** For a sign task: it is the end-of-class sign-out. */
    public boolean isFinishSign() {
        return finishSign;
    }

    public void setFinishSign(boolean finishSign) {
        this.finishSign = finishSign;
    }

    /** The teacher's area size and the source of a calendar task (player, PDF). */
    public int getTeaWidth() {
        return teaWidth;
    }

    public void setTeaWidth(int teaWidth) {
        this.teaWidth = teaWidth;
    }

    public int getTeaHeight() {
        return teaHeight;
    }

    public void setTeaHeight(int teaHeight) {
        this.teaHeight = teaHeight;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public java.util.Map<String, String> getSubTaskIdRelationMap() {
        return subTaskIdRelationMap;
    }

    public void setSubTaskIdRelationMap(java.util.Map<String, String> subTaskIdRelationMap) {
        this.subTaskIdRelationMap = subTaskIdRelationMap;
    }
}
