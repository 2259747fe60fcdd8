package com.xh.responsebean;

import java.io.Serializable;

/**
 * A classroom (item type 1) or a classroom folder/"package" (item type 2) of the student's list.
 * Times are epoch milliseconds.
 */
public class ClassRoomDetail implements Serializable {
    public static final int TYPE_CLASS = 1;
    public static final int TYPE_FILE_PACKAGE = 2;

    private String classroomId;
    private String classroomName;
    private String creator;
    private int creatorId;
    /** 2 = school mode (class server), 1 = cloud. */
    private int classroomWhere;
    private int lockStatus;
    /** 0 not started .. 4 (see showStudyStatus). */
    private int studyStatus;
    private long startTime;
    private long endTime;
    /** 1 today, 2/3 other days, 4 no time set. */
    private int timeStatus;
    private int classroomType;
    private int classroomForm;
    private int invalid;
    private boolean isPreSet;
    /** 2 = in class, 3 = consumed. */
    private int classroomConsumeStatus;
    private int adapterPosition;
    private int classroomNum;
    private String folderName;
    private String folderId;
    private int todayClassroomNum;
    private int ainotLearned;
    private int aitodayCount;
    private int itemType = TYPE_CLASS;
    private String serverClassId;
    private int isPublic;
    private int stuNum;
    private int taskNum;
    private int isNeedUpdate;
    /** Search status: 0 not public, 1 may apply, 2 joined, 3 applied. */
    private int status;

    public String getClassroomId() { return classroomId; }
    public void setClassroomId(String classroomId) { this.classroomId = classroomId; }
    public String getClassroomName() { return classroomName; }
    public void setClassroomName(String classroomName) { this.classroomName = classroomName; }
    public String getCreator() { return creator; }
    public void setCreator(String creator) { this.creator = creator; }
    public int getCreatorId() { return creatorId; }
    public void setCreatorId(int creatorId) { this.creatorId = creatorId; }
    public int getClassroomWhere() { return classroomWhere; }
    public void setClassroomWhere(int classroomWhere) { this.classroomWhere = classroomWhere; }
    public boolean isLock() { return lockStatus == 1; }
    public int getLockStatus() { return lockStatus; }
    public void setLockStatus(int lockStatus) { this.lockStatus = lockStatus; }
    public int getStudyStatus() { return studyStatus; }
    public void setStudyStatus(int studyStatus) { this.studyStatus = studyStatus; }
    public long getStartTime() { return startTime; }
    public void setStartTime(long startTime) { this.startTime = startTime; }
    public long getEndTime() { return endTime; }
    public void setEndTime(long endTime) { this.endTime = endTime; }
    public int getTimeStatus() { return timeStatus; }
    public void setTimeStatus(int timeStatus) { this.timeStatus = timeStatus; }
    public int getClassroomType() { return classroomType; }
    public void setClassroomType(int classroomType) { this.classroomType = classroomType; }
    public int getClassroomForm() { return classroomForm; }
    public void setClassroomForm(int classroomForm) { this.classroomForm = classroomForm; }
    public int getInvalid() { return invalid; }
    public void setInvalid(int invalid) { this.invalid = invalid; }
    public boolean getIsPreSet() { return isPreSet; }
    public void setIsPreSet(boolean preSet) { this.isPreSet = preSet; }
    public int getClassroomConsumeStatus() { return classroomConsumeStatus; }
    public void setClassroomConsumeStatus(int s) { this.classroomConsumeStatus = s; }
    public int getAdapterPosition() { return adapterPosition; }
    public void setAdapterPosition(int adapterPosition) { this.adapterPosition = adapterPosition; }
    public int getClassroomNum() { return classroomNum; }
    public void setClassroomNum(int classroomNum) { this.classroomNum = classroomNum; }
    public String getFolderName() { return folderName; }
    public void setFolderName(String folderName) { this.folderName = folderName; }
    public String getFolderId() { return folderId; }
    public void setFolderId(String folderId) { this.folderId = folderId; }
    public int getTodayClassroomNum() { return todayClassroomNum; }
    public void setTodayClassroomNum(int n) { this.todayClassroomNum = n; }
    public int getAinotLearned() { return ainotLearned; }
    public void setAinotLearned(int n) { this.ainotLearned = n; }
    public int getAitodayCount() { return aitodayCount; }
    public void setAitodayCount(int n) { this.aitodayCount = n; }
    public int getItemType() { return itemType; }
    public void setItemType(int itemType) { this.itemType = itemType; }
    public String getServerClassId() { return serverClassId; }
    public void setServerClassId(String serverClassId) { this.serverClassId = serverClassId; }
    public int getIsPublic() { return isPublic; }
    public void setIsPublic(int isPublic) { this.isPublic = isPublic; }
    public int getStuNum() { return stuNum; }
    public void setStuNum(int stuNum) { this.stuNum = stuNum; }
    public int getTaskNum() { return taskNum; }
    public void setTaskNum(int taskNum) { this.taskNum = taskNum; }
    public int getIsNeedUpdate() { return isNeedUpdate; }
    public void setIsNeedUpdate(int isNeedUpdate) { this.isNeedUpdate = isNeedUpdate; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }

    /** The study state is shown for started classrooms that are not folders. */
    public boolean showStudyStatus() {
        return itemType == TYPE_CLASS && studyStatus > 0;
    }

    /** For automatic study classrooms the state shows once the student has begun. */
    public boolean showStudyStatusAutoStudyClass() {
        return itemType == TYPE_CLASS && studyStatus > 0 && classroomType == 2;
    }
}
