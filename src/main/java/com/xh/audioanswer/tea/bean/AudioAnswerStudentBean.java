/*
 * Tracks one student in the teacher's answer list: a fixed id and name, a sort initial taken from
 * the name's pinyin, mutable status flags, and the student's answers in the order they were added.
 * addAudioAnswerInfoBeanList adds answers under a lock on the list and skips duplicate record
 * indexes. The recent-answer and latest-time getters treat the last list entry as the latest
 * answer.
 */
package com.xh.audioanswer.tea.bean;

import com.xh.audioanswer.comm.bean.StudentOnceAudioAnswerInfoBean;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 音答列表里的一个学生：邀请/举手/录音状态、回答次数、回答记录。
 */
public class AudioAnswerStudentBean {
    private final int stuId;
    /**
     * A null name becomes empty, so letterOf never receives null.
     */
    private final String stuChineseName;
    /**
     * Computed once in the constructor from the final name, so it never goes stale.
     */
    private final char firstLetter;
    private boolean invite;
    private boolean hand;
    private boolean recording;
    /**
     * Can be set higher than the number of answers the list holds; adding answers only raises it
     * to the list size.
     */
    private int answerCount;
    private long addPlayListTime;
    private boolean recentAudioAnswerPreviewing;
    private final List<StudentOnceAudioAnswerInfoBean> audioAnswerInfoBeanList = new ArrayList<>();

    public AudioAnswerStudentBean(int stuId, String stuChineseName) {
        this.stuId = stuId;
        this.stuChineseName = stuChineseName == null ? "" : stuChineseName;
        this.firstLetter = letterOf(this.stuChineseName);
    }

    /**
     * Upper-case initial of the name's pinyin ("张三" gives 'Z', "amy" gives 'A'); '#' when there is none.
     */
    static char letterOf(String name) {
        if (name.isEmpty()) {
            return '#';
        }
        char c = name.charAt(0);
        // pinyin4j returns null for characters that are not Chinese, so a Latin name keeps its own
        // first character; for a character with several readings the first reading is used.
        String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
        if (pinyin != null && pinyin.length > 0 && !pinyin[0].isEmpty()) {
            c = pinyin[0].charAt(0);
        }
        c = Character.toUpperCase(c);
        // Digits, symbols and anything else outside A–Z map to '#', e.g. '3' or '_'.
        return c >= 'A' && c <= 'Z' ? c : '#';
    }

    public int getStuId() {
        return stuId;
    }

    public String getStuChineseName() {
        return stuChineseName;
    }

    public Character getFirstLetter() {
        return firstLetter;
    }

    public boolean isInvite() {
        return invite;
    }

    public void setInvite(boolean invite) {
        this.invite = invite;
    }

    public boolean isHand() {
        return hand;
    }

    public void setHand(boolean hand) {
        this.hand = hand;
    }

    public boolean isRecording() {
        return recording;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public void setAnswerCount(int answerCount) {
        this.answerCount = answerCount;
    }

    public long getAddPlayListTime() {
        return addPlayListTime;
    }

    public void setAddPlayListTime(long addPlayListTime) {
        this.addPlayListTime = addPlayListTime;
    }

    /** The latest answer, or null. */
    public StudentOnceAudioAnswerInfoBean getRecentAudioAnswerInfoBean() {
        synchronized (audioAnswerInfoBeanList) {
            // Uses the same lock as additions, so a concurrent add cannot be seen half done.
            return audioAnswerInfoBeanList.isEmpty() ? null : audioAnswerInfoBeanList.get(audioAnswerInfoBeanList.size() - 1);
        }
    }

    /** The answer to play: the latest one (the one being previewed keeps its place as the latest). */
    public StudentOnceAudioAnswerInfoBean getIsPreviewingAudioAnswerInfoBean() {
        return getRecentAudioAnswerInfoBean();
    }

    public boolean isRecentAudioAnswerPreviewing() {
        return recentAudioAnswerPreviewing;
    }

    public void setRecentAudioAnswerPreviewing(boolean previewing) {
        this.recentAudioAnswerPreviewing = previewing;
    }

    public List<StudentOnceAudioAnswerInfoBean> getAudioAnswerInfoBeanList() {
        // Returns the live list itself, not a copy; additions go through
        // addAudioAnswerInfoBeanList so that they take the lock.
        return audioAnswerInfoBeanList;
    }

    /**
     * Adds an answer; a second download of the same record index replaces nothing. The count follows
     * the number of distinct answers when it is behind.
     */
    public void addAudioAnswerInfoBeanList(StudentOnceAudioAnswerInfoBean bean) {
        synchronized (audioAnswerInfoBeanList) {
            // Linear scan by recordIndex: e.g. with takes 1 and 2 in the list, adding take 2 again
            // returns early and leaves the count unchanged.
            for (StudentOnceAudioAnswerInfoBean b : audioAnswerInfoBeanList) {
                if (b.getRecordIndex() == bean.getRecordIndex()) {
                    return;
                }
            }
            audioAnswerInfoBeanList.add(bean);
            // e.g. answerCount 5 stays 5 when a third distinct answer is added, and answerCount 1
            // becomes 2 once two answers are held.
            answerCount = Math.max(answerCount, audioAnswerInfoBeanList.size());
        }
    }

    /** Time (s) of the latest answer, 0 when none. */
    public long getLatestAnswerTime() {
        StudentOnceAudioAnswerInfoBean recent = getRecentAudioAnswerInfoBean();
        // Uses the last-added entry, so an older take that was downloaded late would supply its
        // time.
        return recent == null ? 0 : recent.getAnswerTime();
    }
}
