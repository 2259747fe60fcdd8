/*
 * Plain data holder mirroring one row of the recordings table field for field. RecordScreenModel
 * fills it from a cursor in findAll and writes every field back in insertOrUpdate.
 */
package com.xh.recordscreen.data.bean;

/**
 * One recording of the class: its file, length, upload state and, once uploaded, its URL.
 * status: 0 new, 1 uploading, 2 paused, 5 reporting, 6 reported, 7 report failed.
 * type: 1 screen video, 2 micro-record package.
 */
public class RecordScreenBean {
    /**
     * 0 means not yet stored; RecordScreenModel sets the row id after an insert and uses it as the
     * key for updates and deletes.
     */
    private long id;
    private String filePath;
    private long time;
    /**
     * Kept as text and stored as given, so its format is whatever the caller sets.
     */
    private String size;
    private String name;
    private int status;
    /**
     * Sort key: findAll orders rows by it, largest first.
     */
    private int position;
    private int progress;
    private String taskId;
    private String taskName;
    /**
     * Stored as a plain int, so values outside 1 and 2 are accepted.
     */
    private int type;
    private long createTime;
    private String tempPath;
    private String videoUrl;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getTempPath() {
        return tempPath;
    }

    public void setTempPath(String tempPath) {
        this.tempPath = tempPath;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    @Override
    public String toString() {
        // Prints only name, status, filePath and videoUrl; id, time and the task fields are left
        // out.
        return "RecordScreenBean{name='" + name + "', status=" + status + ", filePath='" + filePath + "', videoUrl='" + videoUrl + "'}";
    }
}
