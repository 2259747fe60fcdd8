/*
 * Carries the settings for opening a PDF sync screen. These are the command, desktop, task and
 * source ids, page number and original page total, display flags, task status and type, and the
 * teacher's area size and scale. Only taskId and sourceId have getters here; every other field is
 * set through a setter and read straight from the object's fields.
 */
package com.xh.commbean;

import java.util.Map;

/**
 * A PDF sync (同步PDF) that the class calendar opens on the student: its task, source, page and the teacher's
 * area.
 */
public class PdfSyncBean {
    private int command;
    private String desktopId;
    private boolean draftS;
    private boolean appendNote;
    private boolean fullScreen;
    private int originTotalNumber;
    private int pageNum;
    private boolean recoveryMode;
    /**
     * Stored as given, so later changes to the caller's map show through here.
     */
    private Map<String, String> subTaskIdRelationMap;
    private String taskId;
    private int taskStatus;
    private String sourceId;
    /**
     * Together with teaAreaWidth and teaScale, this describes the teacher's area, as set by the
     * caller.
     */
    private int teaAreaHeight;
    private int teaAreaWidth;
    private float teaScale;
    private int type;

    public void setCommand(int command) {
        this.command = command;
    }

    public void setDesktopId(String desktopId) {
        this.desktopId = desktopId;
    }

    public void setDraftS(boolean draftS) {
        this.draftS = draftS;
    }

    public void setAppendNote(boolean appendNote) {
        this.appendNote = appendNote;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void setOriginTotalNumber(int originTotalNumber) {
        this.originTotalNumber = originTotalNumber;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setRecoveryMode(boolean recoveryMode) {
        this.recoveryMode = recoveryMode;
    }

    public void setSubTaskIdRelationMap(Map<String, String> subTaskIdRelationMap) {
        this.subTaskIdRelationMap = subTaskIdRelationMap;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setTeaAreaHeight(int teaAreaHeight) {
        this.teaAreaHeight = teaAreaHeight;
    }

    public void setTeaAreaWidth(int teaAreaWidth) {
        this.teaAreaWidth = teaAreaWidth;
    }

    public void setTeaScale(float teaScale) {
        this.teaScale = teaScale;
    }

    public void setType(int type) {
        this.type = type;
    }
}
