/*
 * One score row of the result lists. Its item type 2 is sized at 36dp by ResultConvert. It holds a
 * first score bucket and optionally a second; score2 starts at -1 until setScore2 fills it.
 */
package com.xh.quickchoice.common.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/** A row of two score buckets (score, percent of students); score2 -1 means no second bucket. */
public class ScoreItem implements MultiItemEntity {
    private int score;
    private int stuNum;
    private int score2 = -1;
    private int stuNum2;

    @Override
    public int getItemType() {
        return 2;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getStuNum() {
        return stuNum;
    }

    public void setStuNum(int stuNum) {
        this.stuNum = stuNum;
    }

    public int getScore2() {
        return score2;
    }

    public void setScore2(int score2) {
        this.score2 = score2;
    }

    public int getStuNum2() {
        return stuNum2;
    }

    public void setStuNum2(int stuNum2) {
        this.stuNum2 = stuNum2;
    }
}
