/*
 * Puts students whose recent answer info is present ahead of those without it, then orders each
 * group by the time they joined the play list.
 */
package com.xh.audioanswer.tea.utils;

import com.xh.audioanswer.tea.bean.AudioAnswerStudentBean;

import java.util.Comparator;

/**
 * 播放队列：已下载到回答的在前，再按加入队列的先后。
 */
public class PlayAnswerSortComparator implements Comparator<AudioAnswerStudentBean> {
    @Override
    public int compare(AudioAnswerStudentBean o1, AudioAnswerStudentBean o2) {
        boolean has1 = o1.getRecentAudioAnswerInfoBean() != null;
        boolean has2 = o2.getRecentAudioAnswerInfoBean() != null;
        if (has1 != has2) {
            return has1 ? -1 : 1;
        }
        // This order is ascending, unlike the other comparators: add times 10 and 20 keep 10
        // first.
        return Long.compare(o1.getAddPlayListTime(), o2.getAddPlayListTime());
    }
}
