/*
 * Contract between the sync answer fragments and the model. The screen calls the querying methods,
 * and the model calls the methods ending in Success, Failed or CallBack when a request finishes.
 */
package com.xh.synchronous.presenter;

import android.view.View;

import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.tea.bean.req.TeacherReplyReqBean;
import com.xh.tea.bean.res.CollectionResBean;

import java.util.List;

/**
 * Answer data of a sync: what the fragments ask and what the model answers.
 */
public interface ISynSimpleTopicPresenter {
    void getMaterialTaskSuccess(int code);

    void getMaterialTaskFailed(int code, String msg);

    void queryCollectStudentAnswer(boolean isTeacher, String favoId, boolean isFirstGet);

    /**
     * isEnd carries the reply's end flag and answerNum carries its score.
     */
    void querySingleStudentAnswerSuccess(boolean isEnd, List<SimpleAnswerInfoBean> answerInfoBeanList, int stuId,
                                         String userName, String photoUrl, boolean isSubmit, int answerNum);

    void querySingleStudentAnswerFailed(int code, String msg);

    /**
     * Called instead of the failure callback when the server answers code 404 for the requested
     * student.
     */
    void canNotFoundStudentAnswerCallBack(String msg);

    void saveThumbnailPath(boolean isGone, int indexNo, View qujuTw, int answerIndex,
                           List<TeacherReplyReqBean.ReplyListBean.IndexesBean> indexesBeans, int synStuId);

    void querySingleStudentAnswer(boolean isTeacher, String taskId, int synStuId, int wrongNum, int collectNum,
                                  int type, boolean isFirstGet, boolean isMaterial);

    void getTeaCollectListSuccessCallBack(CollectionResBean resBean);

    void getTeaCollectListFailedCallBack(int code, String msg);
}
