/*
 * Mutable message body built in one of two ways. The long constructor fills the identifying fields
 * of a teacher-started sync, while the two-argument one fills only type and task id and leaves the
 * rest to setters. Fields left unset keep Java defaults (0, false or null), so a reader cannot
 * tell an unset teacher area or score from a real zero. The setters return nothing, so each must
 * be called as its own statement.
 */
package com.xh.business_module.synchronous.bean;

import java.util.List;

/**
 * Body of socket 102 (sync start / recovery) and 112 (switch student) sent to students.
 */
public class SynchronousBean {
    private int synchronousType;
    private String taskId;
    private String desktopId;
    /**
     * userId and stuId are separate ints; the long constructor sets both, while the short one
     * leaves both at 0 until setStuId.
     */
    private int userId;
    private int stuId;
    private String stuName;
    private int choiceStyle;
    private String classroomId;
    private int stuTotalCount;
    private boolean isFromCollect;
    private String favoId;
    private boolean sortByPercent;
    private int teaAreaWidth;
    private int teaAreaHeight;
    private float teaScaleSize;
    private boolean comment;
    private int taskType;
    private boolean recoveryMode;
    /**
     * Holds whatever list the caller passes, not a copy, so later edits to that list show through
     * the bean.
     */
    private List<String> unSendReplyStrokesList;
    private int simpleScore;
    private ImageRatioBean imageRatioBean;

    /**
     * Set only through setSourceId; neither constructor touches it, so it is null unless a caller
     * sets it.
     */
    private String sourceId;

    /** A sync started by the class calendar on the student itself (type and task id; the rest by setters). */
    public SynchronousBean(int synchronousType, String taskId) {
        this.synchronousType = synchronousType;
        this.taskId = taskId;
    }

    /**
     * Takes every identifying field in one call. Teacher area, zoom, comment flag, task type,
     * recovery mode, unsent strokes, score and image ratio still start at their defaults and must
     * be set afterwards.
     */
    public SynchronousBean(int synchronousType, String taskId, String desktopId, int userId, int stuId, String stuName,
                           int choiceStyle, String classroomId, int stuTotalCount, boolean isFromCollect, String favoId,
                           boolean sortByPercent) {
        this.synchronousType = synchronousType;
        this.taskId = taskId;
        this.desktopId = desktopId;
        this.userId = userId;
        this.stuId = stuId;
        this.stuName = stuName;
        this.choiceStyle = choiceStyle;
        this.classroomId = classroomId;
        this.stuTotalCount = stuTotalCount;
        this.isFromCollect = isFromCollect;
        this.favoId = favoId;
        this.sortByPercent = sortByPercent;
    }

    public int getSynchronousType() {
        return synchronousType;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public String getStuName() {
        return stuName;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public String getDesktopId() {
        return desktopId;
    }

    public void setDesktopId(String desktopId) {
        this.desktopId = desktopId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public int getTeaAreaWidth() {
        return teaAreaWidth;
    }

    public void setTeaAreaWidth(int teaAreaWidth) {
        this.teaAreaWidth = teaAreaWidth;
    }

    public int getTeaAreaHeight() {
        return teaAreaHeight;
    }

    public void setTeaAreaHeight(int teaAreaHeight) {
        this.teaAreaHeight = teaAreaHeight;
    }

    public void setTeaScaleSize(float teaScaleSize) {
        this.teaScaleSize = teaScaleSize;
    }

    public void setComment(boolean comment) {
        this.comment = comment;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public boolean isRecoveryMode() {
        return recoveryMode;
    }

    public void setRecoveryMode(boolean recoveryMode) {
        this.recoveryMode = recoveryMode;
    }

    public List<String> getUnSendReplyStrokesList() {
        return unSendReplyStrokesList;
    }

    public void setUnSendReplyStrokesList(List<String> unSendReplyStrokesList) {
        this.unSendReplyStrokesList = unSendReplyStrokesList;
    }

    public int getSimpleScore() {
        return simpleScore;
    }

    public void setSimpleScore(int simpleScore) {
        this.simpleScore = simpleScore;
    }

    /**
     * Replaces any earlier ratio bean; passing null clears it.
     */
    public void setImageRatioBean(ImageRatioBean imageRatioBean) {
        this.imageRatioBean = imageRatioBean;
    }
}
