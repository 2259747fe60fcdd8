/*
 * Holds one favourited student answer: the favourite's id, its task, the student's id and name,
 * and the answer's image URLs.
 */
package com.xh.business_module.db;

import java.util.List;

/**
 * A student answer the teacher put into "我的收藏".
 */
public class CollectAnswerBean {
    private String favoId;
    private String taskId;
    private int stuId;
    private String userName;
    private List<String> images;

    public String getFavoId() {
        return favoId;
    }

    public String getTaskId() {
        return taskId;
    }

    public int getStuId() {
        return stuId;
    }

    public String getUserName() {
        return userName;
    }

    public List<String> getImages() {
        return images;
    }
}
