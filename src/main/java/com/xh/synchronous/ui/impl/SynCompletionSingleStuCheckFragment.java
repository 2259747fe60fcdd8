/*
 * Shows one student's fill-in answers. The student id is first read from the student_id argument
 * when the title is built. teaGetSingleStuAnswer switches student by clearing strokes, retitling
 * and resending the page with no student filter.
 */
package com.xh.synchronous.ui.impl;

import com.xh.synchronous.ui.impl.base.SynBoardFragment;

/**
 * Completion check of one student (type 6), paged through the ranked list.
 */
public class SynCompletionSingleStuCheckFragment extends SynBoardFragment {
    private int mStuId;

    @Override
    protected String title() {
        mStuId = argInt("student_id", 0);
        String name = argString("student_name");
        return "填空题 " + (name == null ? "" : name);
    }

    public void teaGetSingleStuAnswer(int stuId) {
        mStuId = stuId;
        clearAllStrokes();
        if (mTvTitle != null) mTvTitle.setText("填空题 学生" + stuId);
        sendPageAnswerInfo(null);
    }

    public int getStuId() {
        return mStuId;
    }
}
