/*
 * Builds the board fragment for one completion question: newInstance packs the task id, topic
 * position, topic count, teacher flag and blank count into the arguments, and title() reads three
 * of them back to label the board.
 */
package com.xh.synchronous.ui.impl.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Detail of one completion question, with its number of blanks.
 */
public class BaseSynCompletionDetailFragment extends SynBoardFragment {
    public static Fragment newInstance(String taskId, int topicIndex, int topicSize, boolean isTeacher, int blanks) {
        BaseSynCompletionDetailFragment f = new BaseSynCompletionDetailFragment();
        Bundle b = new Bundle();
        b.putString("taskId", taskId);
        b.putInt("topicIndex", topicIndex);
        b.putInt("topicSize", topicSize);
        b.putBoolean("isTeacher", isTeacher);
        b.putInt("blanks", blanks);
        f.setArguments(b);
        return f;
    }

    @Override
    protected String title() {
        // The 0-based topicIndex is shown 1-based, and missing arguments fall back to 0. For
        // example, topicIndex 2, topicSize 5 and blanks 3 give 第3/5题 3空.
        return "第" + (argInt("topicIndex", 0) + 1) + "/" + argInt("topicSize", 0) + "题 " + argInt("blanks", 0) + "空";
    }
}
