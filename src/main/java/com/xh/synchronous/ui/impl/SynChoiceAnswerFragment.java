package com.xh.synchronous.ui.impl;

import com.xh.synchronous.ui.impl.base.SynBoardFragment;

/**
 * Choice question sync: all answers (type 2) or one student's answer (type 4).
 */
public class SynChoiceAnswerFragment extends SynBoardFragment {
    private int mStuId;
    private String mStuName;

    @Override
    protected String title() {
        mStuId = argInt("student_id", 0);
        mStuName = argString("student_name");
        if (argInt("type_tea_all_or_single_answer", 1) == 1) {
            return "选择题作答统计 (" + argInt("student_count", 1) + "人)";
        }
        return "选择题 " + (mStuName == null ? "" : mStuName);
    }

    /** Shows the answer of another student (type 4 paging). */
    public void getSingleStuAnswer(int stuId) {
        mStuId = stuId;
        clearAllStrokes();
        if (mTvTitle != null) mTvTitle.setText("选择题 学生" + stuId);
        sendPageAnswerInfo(null);
    }

    public int getStuId() {
        return mStuId;
    }
}
