/*
 * Immutable holder of one correction awaiting upload: every value is set by the constructor and
 * read through getters, with no setters.
 */
package com.xh.comm.bean;

import com.xh.tea.bean.req.TeacherReplyReqBean;

import java.util.List;

/**
 * A stored correction waiting for upload: task, student, score, strokes per page, thumbnail.
 */
public class SendReplyInfoBean {
    private String taskId;
    private int stuId;
    /**
     * score is kept as given; nothing here checks its range.
     */
    private int score;
    private String thumbnailPath;
    /**
     * Stored as the reference passed in, not copied, so later changes to that list show through
     * getIndexes.
     */
    private List<TeacherReplyReqBean.ReplyListBean.IndexesBean> indexes;

    public SendReplyInfoBean(String taskId, int stuId, int score, String thumbnailPath,
                             List<TeacherReplyReqBean.ReplyListBean.IndexesBean> indexes) {
        this.taskId = taskId;
        this.stuId = stuId;
        this.score = score;
        this.thumbnailPath = thumbnailPath;
        this.indexes = indexes;
    }

    public String getTaskId() {
        return taskId;
    }

    public int getStuId() {
        return stuId;
    }

    public int getScore() {
        return score;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public List<TeacherReplyReqBean.ReplyListBean.IndexesBean> getIndexes() {
        return indexes;
    }
}
