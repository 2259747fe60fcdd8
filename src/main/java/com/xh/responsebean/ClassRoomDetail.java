/*
 * Flat, Serializable row model shared by the student's home list, the search results and the
 * screens opened from them. getItemType picks the row layout from which id is filled in: a
 * classroom id makes a classroom row, and a folder id alone makes a folder row. A few derived
 * checks turn raw int codes into booleans for the row's lock and study-state icons. All other
 * members are plain accessors. adapterPosition is a local cache of the row's list position and is
 * kept out of serialization.
 */
package com.xh.responsebean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * One entry of the student's home list: a classroom (item type 1) or a folder/package of classrooms
 * (item type 2, no classroom id). Also the search result row and the classroom a screen is entered with.
 */
public class ClassRoomDetail implements MultiItemEntity, Serializable {
    /**
     * These two values are what getItemType returns, so the multi-item adapter must register one
     * layout for each of them.
     */
    public static final int TYPE_CLASS = 1;
    public static final int TYPE_FILE_PACKAGE = 2;

    private String classroomId;
    private String classroomName;
    private String creator;
    private int creatorId;
    private int classroomWhere;
    private int lockStatus;
    private int studyStatus;
    private long startTime;
    private long endTime;
    private int timeStatus;
    private int classroomType;
    private int classroomForm;
    private int invalid;
    private boolean isPreSet;
    private int classroomConsumeStatus;
    private int classroomNum;
    private String folderName;
    private String folderId;
    private int todayClassroomNum;
    private int ainotLearned;
    private int aitodayCount;
    private String serverClassId;
    private int isPublic;
    private int stuNum;
    private int taskNum;
    private int isNeedUpdate;
    private int status;
    /**
     * -1 means no position has been recorded yet. Because the field is transient, Java
     * serialization skips it. Field initializers do not run on deserialization, so a deserialized
     * copy reads 0 here, not -1.
     */
    private transient int adapterPosition = -1;

    @Override
    public int getItemType() {
        // A row is a folder only when classroomId is null or empty and folderId is non-empty.
        // Examples: ("", "f1") gives 2. (null, null) gives 1. ("c1", "f1") gives 1, because a
        // classroom id always wins.
        return (classroomId == null || classroomId.isEmpty()) && folderId != null && !folderId.isEmpty()
                ? TYPE_FILE_PACKAGE : TYPE_CLASS;
    }

    public boolean isLock() {
        // Only the exact value 1 counts as locked; 0, 2 and any other code read as unlocked.
        return lockStatus == 1;
    }

    /** Study states 1 (studying), 2 (done) and 3 (not finished) have an icon; 0 (not started) has none. */
    public boolean showStudyStatus() {
        // Any code outside 1..3, including negatives or 4, shows no icon, the same as 0.
        return studyStatus >= 1 && studyStatus <= 3;
    }

    /** An automatic class shows its state while studying or when left unfinished. */
    public boolean showStudyStatusAutoStudyClass() {
        // Unlike showStudyStatus, state 2 (done) returns false here, so a finished automatic class
        // shows no state icon.
        return studyStatus == 1 || studyStatus == 3;
    }

    public int getAdapterPosition() {
        return adapterPosition;
    }

    public void setAdapterPosition(int adapterPosition) {
        this.adapterPosition = adapterPosition;
    }

    public String getClassroomId() {
        return classroomId;
    }

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    public String getClassroomName() {
        return classroomName;
    }

    public void setClassroomName(String classroomName) {
        this.classroomName = classroomName;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public int getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(int creatorId) {
        this.creatorId = creatorId;
    }

    public int getClassroomWhere() {
        return classroomWhere;
    }

    public void setClassroomWhere(int classroomWhere) {
        this.classroomWhere = classroomWhere;
    }

    public int getLockStatus() {
        return lockStatus;
    }

    public void setLockStatus(int lockStatus) {
        this.lockStatus = lockStatus;
    }

    public int getStudyStatus() {
        return studyStatus;
    }

    public void setStudyStatus(int studyStatus) {
        this.studyStatus = studyStatus;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getTimeStatus() {
        return timeStatus;
    }

    public void setTimeStatus(int timeStatus) {
        this.timeStatus = timeStatus;
    }

    public int getClassroomType() {
        return classroomType;
    }

    public void setClassroomType(int classroomType) {
        this.classroomType = classroomType;
    }

    public int getClassroomForm() {
        return classroomForm;
    }

    public void setClassroomForm(int classroomForm) {
        this.classroomForm = classroomForm;
    }

    public int getInvalid() {
        return invalid;
    }

    public void setInvalid(int invalid) {
        this.invalid = invalid;
    }

    /**
     * Because the boolean field is named isPreSet, its accessors are getIsPreSet and setIsPreSet
     * rather than isPreSet.
     */
    public boolean getIsPreSet() {
        return isPreSet;
    }

    public void setIsPreSet(boolean isPreSet) {
        this.isPreSet = isPreSet;
    }

    public int getClassroomConsumeStatus() {
        return classroomConsumeStatus;
    }

    public void setClassroomConsumeStatus(int classroomConsumeStatus) {
        this.classroomConsumeStatus = classroomConsumeStatus;
    }

    public int getClassroomNum() {
        return classroomNum;
    }

    public void setClassroomNum(int classroomNum) {
        this.classroomNum = classroomNum;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public int getTodayClassroomNum() {
        return todayClassroomNum;
    }

    public void setTodayClassroomNum(int todayClassroomNum) {
        this.todayClassroomNum = todayClassroomNum;
    }

    public int getAinotLearned() {
        return ainotLearned;
    }

    public void setAinotLearned(int ainotLearned) {
        this.ainotLearned = ainotLearned;
    }

    public int getAitodayCount() {
        return aitodayCount;
    }

    public void setAitodayCount(int aitodayCount) {
        this.aitodayCount = aitodayCount;
    }

    public String getServerClassId() {
        return serverClassId;
    }

    public void setServerClassId(String serverClassId) {
        this.serverClassId = serverClassId;
    }

    public int getIsPublic() {
        return isPublic;
    }

    public void setIsPublic(int isPublic) {
        this.isPublic = isPublic;
    }

    public int getStuNum() {
        return stuNum;
    }

    public void setStuNum(int stuNum) {
        this.stuNum = stuNum;
    }

    public int getTaskNum() {
        return taskNum;
    }

    public void setTaskNum(int taskNum) {
        this.taskNum = taskNum;
    }

    public int getIsNeedUpdate() {
        return isNeedUpdate;
    }

    public void setIsNeedUpdate(int isNeedUpdate) {
        this.isNeedUpdate = isNeedUpdate;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
