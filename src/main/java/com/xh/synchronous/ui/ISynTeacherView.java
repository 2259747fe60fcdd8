/*
 * Screen side of the teacher sync presenter: results of setting the sync state, the student
 * header, score and type lookups, and the recorder listener handed over when a sync starts.
 */
package com.xh.synchronous.ui;

import com.xh.synchronous.manager.MicroRecordManager;

/**
 * Teacher sync screen as its presenter and fragments see it.
 */
public interface ISynTeacherView {
    void hideProgress();

    void setSynStateSuccess(int synState);

    void showFailedDialog(int synState, String taskId, int code, String msg);

    void setStudentInfo(int stuId, String name, String classText, boolean showScore, int score);

    int getFinalScore();

    int getSynchronousType();

    void initMicroRecordImageListener(MicroRecordManager.IRecordListener listener);
}
