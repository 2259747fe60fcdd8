/*
 * Board fragment for one choice question, built through newInstance with the task id, topic index,
 * topic count and teacher flag as arguments.
 */
package com.xh.synchronous.ui.impl.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Detail of one choice question (which students chose what).
 */
public class BaseSynChoiceDetailAnswerFragment extends SynBoardFragment {
    public static Fragment newInstance(String taskId, int topicIndex, int topicSize, boolean isTeacher) {
        BaseSynChoiceDetailAnswerFragment f = new BaseSynChoiceDetailAnswerFragment();
        Bundle b = new Bundle();
        b.putString("taskId", taskId);
        b.putInt("topicIndex", topicIndex);
        b.putInt("topicSize", topicSize);
        b.putBoolean("isTeacher", isTeacher);
        f.setArguments(b);
        return f;
    }

    @Override
    protected String title() {
        // topicIndex is 0-based, so index 2 of 5 shows 第3/5题; missing arguments give 第1/0题.
        return "第" + (argInt("topicIndex", 0) + 1) + "/" + argInt("topicSize", 0) + "题";
    }
}
