/*
 * Holds the id, URL and task type of one narration clip; with getters only, the values come from
 * the three-argument constructor, while the empty constructor leaves the strings null and the type
 * 0.
 */
package com.xh.narrator.bean;

/**
 * One narration clip of the classroom's tasks.
 */
public class ClassroomAsideDetailBean {
    private String asideId;
    private String asideUrl;
    private int taskType;

    public ClassroomAsideDetailBean() {
    }

    public ClassroomAsideDetailBean(String asideId, String asideUrl, int taskType) {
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
}
