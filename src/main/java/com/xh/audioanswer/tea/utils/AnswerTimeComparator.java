/*
 * Orders students by latest answer time, newest first, with name order breaking ties.
 */
package com.xh.audioanswer.tea.utils;

import com.xh.audioanswer.tea.bean.AudioAnswerStudentBean;

import java.util.Comparator;

/**
 * 最近上交的在前；没有上交的在后，按姓名。
 */
public class AnswerTimeComparator implements Comparator<AudioAnswerStudentBean> {
    private final StudentNameComparator byName = new StudentNameComparator();

    @Override
    public int compare(AudioAnswerStudentBean o1, AudioAnswerStudentBean o2) {
        // Putting o2 before o1 makes the order descending: times 2000 and 1000 give -1, so 2000
        // leads.
        int c = Long.compare(o2.getLatestAnswerTime(), o1.getLatestAnswerTime());
        return c != 0 ? c : byName.compare(o1, o2);
    }
}
