/*
 * Requests the sync answer area makes to the server: task material, the teacher's collection list
 * and single-student answers.
 */
package com.xh.synchronous.model;

import com.xh.comm.bean.reqBean.QuerySingleAnswerReqBean;
import com.xh.tea.bean.req.CollectListReqBean;

public interface ISynSimpleTopicModel {
    void queryMaterialTask(String taskId, boolean isTeacher, int stuId);

    void getCollectListByTea(CollectListReqBean reqBean);

    void querySingleStudentAnswer(boolean isTeacher, QuerySingleAnswerReqBean reqBean);
}
