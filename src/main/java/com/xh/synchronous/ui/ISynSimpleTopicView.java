/*
 * Callbacks through which the presenter fills the answer area: task material, a student's answers
 * with name, avatar, read flag and score, the teacher's collected answer, and switches for
 * clicking and writing.
 */
package com.xh.synchronous.ui;

import com.xh.business_module.db.CollectAnswerBean;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.SimpleAnswerInfoBean;

import java.util.List;

/**
 * Answer area of a sync (image pages or simple topic), fed by SynSimpleTopicPresenter.
 */
public interface ISynSimpleTopicView {
    void initTeaDataLayout(MaterialInfoEntity materialInfoEntity);

    void notifyStuSyn(boolean isSuccess);

    void showMaterialInfo(MaterialInfoEntity materialInfoEntity);

    void reLoadDataFailed();

    void initStudentAnswer(boolean isPeriodicReportManualIssue, List<SimpleAnswerInfoBean> allAnswer, int studentIndex,
                           String studentName, String studentAvatar, boolean isRead, int simpleScore);

    void setClickAndWriteEnable(boolean onlyClickEnable, boolean clickAndWriteEnable);

    void initCollectDataLayoutByTea(CollectAnswerBean collectAnswerBean);

    void notifyTeaComeIn();

    void setFinalScoreText(int count, boolean flacs);
}
