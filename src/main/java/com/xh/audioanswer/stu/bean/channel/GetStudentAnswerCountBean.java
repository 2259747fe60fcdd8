/*
 * Wraps the list of student ids to query; the list is stored and returned as given.
 */
package com.xh.audioanswer.stu.bean.channel;

import java.util.List;

/**
 * 查询回答次数/回答列表的学生 id
 */
public class GetStudentAnswerCountBean {
    private List<Integer> stuIds;

    public GetStudentAnswerCountBean(List<Integer> stuIds) {
        this.stuIds = stuIds;
    }

    public List<Integer> getStuIds() {
        return stuIds;
    }
}
