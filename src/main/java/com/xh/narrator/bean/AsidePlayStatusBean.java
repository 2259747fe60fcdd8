/*
 * Holds the id, URL and task type of one narration clip to be played; its fields have no setters,
 * so values come only from the full constructor.
 */
package com.xh.narrator.bean;

/**
 * A request to play one narration clip of a task.
 */
public class AsidePlayStatusBean {
    private String asideId;
    private String asideUrl;
    private int taskType;

    /**
     * Leaves both strings null and the task type 0.
     */
    public AsidePlayStatusBean() {
    }

    public AsidePlayStatusBean(String asideId, String asideUrl, int taskType) {
        this.asideId = asideId;
        this.asideUrl = asideUrl;
        this.taskType = taskType;
    }

    public String getAsideId() {
        return asideId;
    }

    public String getAsideUrl() {
        return asideUrl;
    }

    public int getTaskType() {
        return taskType;
    }

    @Override
    public String toString() {
        // Prints all three fields, with the two strings in quotes.
        return "AsidePlayStatusBean{asideId='" + asideId + "', asideUrl='" + asideUrl + "', taskType=" + taskType + '}';
    }
}
