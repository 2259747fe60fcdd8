/*
 * Orders students by answer count, highest first, and falls back to name order on a tie.
 */
package com.xh.audioanswer.tea.utils;

import com.xh.audioanswer.tea.bean.AudioAnswerStudentBean;

import java.util.Comparator;

/**
 * 回答次数多的在前；次数相同按姓名。
 */
public class AnswerCountComparator implements Comparator<AudioAnswerStudentBean> {
    private final StudentNameComparator byName = new StudentNameComparator();

    @Override
    public int compare(AudioAnswerStudentBean o1, AudioAnswerStudentBean o2) {
        // The arguments are swapped to give descending order: counts 5 and 3 give
        // Integer.compare(3, 5) = -1, so 5 comes first.
        int c = Integer.compare(o2.getAnswerCount(), o1.getAnswerCount());
        return c != 0 ? c : byName.compare(o1, o2);
    }
}
