/*
 * Orders students by first letter, with '#' after every other letter, and by Chinese-locale
 * collation of the full name when the first letters match.
 */
package com.xh.audioanswer.tea.utils;

import com.xh.audioanswer.tea.bean.AudioAnswerStudentBean;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * 按姓名首字母，再按姓名排序；'#' 排在最后。
 */
public class StudentNameComparator implements Comparator<AudioAnswerStudentBean> {
    /**
     * Uses Locale.CHINA collation, so names with the same initial follow Chinese ordering rather
     * than raw char codes.
     */
    private final Collator collator = Collator.getInstance(Locale.CHINA);

    @Override
    public int compare(AudioAnswerStudentBean o1, AudioAnswerStudentBean o2) {
        char c1 = o1.getFirstLetter();
        char c2 = o2.getFirstLetter();
        if (c1 != c2) {
            // This check is needed because '#' has a lower char code than any letter and would
            // otherwise sort first.
            if (c1 == '#') {
                return 1;
            }
            if (c2 == '#') {
                return -1;
            }
            return Character.compare(c1, c2);
        }
        return collator.compare(o1.getStuChineseName(), o2.getStuChineseName());
    }
}
