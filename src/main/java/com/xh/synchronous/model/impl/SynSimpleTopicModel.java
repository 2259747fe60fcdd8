/*
 * Issues the answer area's HTTP requests and reports each outcome to the presenter it was built
 * with. Task paths are built from the classroom config's current teacher and classroom ids plus
 * the task id. Material replies are written to the local material table before the presenter hears
 * of success. Each reply leads to exactly one presenter callback: a success, a failure with code
 * and message, or, for the single-answer query, a separate no-answer signal.
 */
package com.xh.synchronous.model.impl;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.MaterialInfoDetailEntity;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.business_module.dbhelper.MaterialInfoEntityDaoHelper;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.comm.bean.reqBean.QuerySingleAnswerReqBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.networkclient.HttpRequest;
import com.xh.synchronous.model.ISynSimpleTopicModel;
import com.xh.synchronous.presenter.ISynSimpleTopicPresenter;
import com.xh.tea.bean.req.CollectListReqBean;
import com.xh.tea.bean.res.CollectionResBean;

import java.util.List;
import java.util.Locale;

/**
 * HTTP of the sync answer area: the task's material, one student's answer (with next/previous in
 * rank order) and the teacher's collection list.
 */
public class SynSimpleTopicModel implements ISynSimpleTopicModel {
    /**
     * Formatted with teacher id, classroom id and task id: teacher 7, classroom "c1" and task "t9"
     * give /api/v3/sync/teachers/7/classrooms/c1/tasks/t9.
     */
    static final String TASK = "/api/v3/sync/teachers/%d/classrooms/%s/tasks/%s";
    /** Code of the single-answer query when the student has no answer (or there is no next one). */
    public static final int CODE_NO_ANSWER = 404;
    private final ISynSimpleTopicPresenter mPresenter;

    public SynSimpleTopicModel(ISynSimpleTopicPresenter presenter) {
        mPresenter = presenter;
    }

    public static class MaterialResBean {
        public int code;
        public String msg;
        public Data data;

        public static class Data {
            public int type;
            public List<MaterialInfoDetailEntity> images;
        }
    }

    /** {code, msg, data:{end, stuId, userName, className, submit, score, answers:[...]}} */
    public static class SingleAnswerResBean {
        public int code;
        public String msg;
        public Data data;

        public static class Data {
            public boolean end;
            public int stuId;
            public String userName;
            public String className;
            public boolean submit;
            public int score;
            public List<SimpleAnswerInfoBean> answers;
        }
    }

    private static String taskPath(String taskId) {
        ClassRoomConfig config = ClassRoomConfig.getInstance();
        // Locale.ROOT keeps the %d teacher id in ASCII digits whatever the device locale.
        return String.format(Locale.ROOT, TASK, config.getUserId(), config.getClassRoomId(), taskId);
    }

    @Override
    public void queryMaterialTask(String taskId, boolean isTeacher, int stuId) {
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, taskPath(taskId) + "/material",
                null, new BaseRequestCallBack<MaterialResBean>() {
                    @Override
                    public void successCallBack(MaterialResBean res) {
                        // A reply that arrives but is null, or whose code is not 200, is reported
                        // as a failure; a null reply becomes code -1 with an empty message.
                        if (res == null || res.code != 200) {
                            mPresenter.getMaterialTaskFailed(res == null ? -1 : res.code, res == null ? "" : res.msg);
                            return;
                        }
                        // A 200 reply with data replaces the task's stored material, and a 200
                        // reply without data deletes it. Success is reported in both cases.
                        if (res.data != null) {
                            MaterialInfoEntityDaoHelper.newInstance().save(new MaterialInfoEntity(taskId, res.data.type, res.data.images));
                        } else {
                            MaterialInfoEntityDaoHelper.newInstance().delete(taskId);
                        }
                        mPresenter.getMaterialTaskSuccess(res.code);
                    }

                    @Override
                    public void failedCallBack(int errCode, String errMsg) {
                        mPresenter.getMaterialTaskFailed(errCode, errMsg);
                    }
                });
    }

    @Override
    public void getCollectListByTea(CollectListReqBean reqBean) {
        // Paging and type come from the request bean as query parameters: offset 0, limit 20 and
        // type 1 give ?offset=0&limit=20&type=1.
        String path = String.format(Locale.ROOT, "/api/v3/sync/teachers/%d/collections?offset=%d&limit=%d&type=%d",
                ClassRoomConfig.getInstance().getUserId(), reqBean.getOffset(), reqBean.getLimit(), reqBean.getType());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, path, null,
                new BaseRequestCallBack<CollectionResBean>() {
                    @Override
                    public void successCallBack(CollectionResBean res) {
                        if (res != null && res.getCode() == 200) {
                            mPresenter.getTeaCollectListSuccessCallBack(res);
                        } else {
                            mPresenter.getTeaCollectListFailedCallBack(res == null ? -1 : res.getCode(), res == null ? "" : res.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int errCode, String errMsg) {
                        mPresenter.getTeaCollectListFailedCallBack(errCode, errMsg);
                    }
                });
    }

    /**
     * The class name goes where the presenter's parameter says photoUrl: the screen shows that
     * argument as the student's class label.
     */
    @Override
    public void querySingleStudentAnswer(boolean isTeacher, QuerySingleAnswerReqBean reqBean) {
        // POST sends the whole request bean as the body to the task's answers/query path.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST,
                taskPath(reqBean.getTaskId()) + "/answers/query", reqBean, new BaseRequestCallBack<SingleAnswerResBean>() {
                    @Override
                    public void successCallBack(SingleAnswerResBean res) {
                        // The 404 check comes first and needs only a non-null reply, so a
                        // no-answer reply is reported as such even without data, not as a failure.
                        if (res != null && res.code == CODE_NO_ANSWER) {
                            mPresenter.canNotFoundStudentAnswerCallBack(res.msg);
                        } else if (res == null || res.code != 200 || res.data == null) {
                            mPresenter.querySingleStudentAnswerFailed(res == null ? -1 : res.code, res == null ? "" : res.msg);
                        } else {
                            SingleAnswerResBean.Data d = res.data;
                            // Arguments follow the presenter's order: end flag, answers, student
                            // id, name, class name, submit flag, and then the score in the
                            // answerNum slot.
                            mPresenter.querySingleStudentAnswerSuccess(d.end, d.answers, d.stuId, d.userName, d.className,
                                    d.submit, d.score);
                        }
                    }

                    @Override
                    public void failedCallBack(int errCode, String errMsg) {
                        // Transport-level failures reach the same failure callback as bad codes.
                        mPresenter.querySingleStudentAnswerFailed(errCode, errMsg);
                    }
                });
    }
}
