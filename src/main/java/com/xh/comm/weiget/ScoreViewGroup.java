/*
 * Builds eleven TextViews for 0 to 100 in steps of 10, each tagged "score_" plus its value. A
 * click toggles that score: the first click selects it and colours it red, and a second click on
 * the same score clears the selection. setScoreViewSelected recolours by matching tags, so -1
 * leaves every button grey. The observer gets the new selected state and mFinalScore.
 */
package com.xh.comm.weiget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of score buttons (0, 10 ... 100) for the teacher's comment score; one can be selected.
 */
public class ScoreViewGroup extends LinearLayout {
    public interface IScoreClickObserver {
        void onScoreClick(boolean isSelected, int score);
    }

    private IScoreClickObserver mObserver;
    private int mFinalScore;
    /**
     * -1 means no score is selected. mFinalScore is kept separately from it.
     */
    private int mSelectedScore = -1;

    public ScoreViewGroup(Context context) {
        super(context);
        init();
    }

    public ScoreViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        for (int score = 0; score <= 100; score += 10) {
            TextView tv = new TextView(getContext());
            tv.setText(String.valueOf(score));
            tv.setTag("score_" + score);
            tv.setPadding(10, 6, 10, 6);
            final int s = score;
            tv.setOnClickListener(v -> {
                // Toggle example: clicking 70 selects 70 with final score 70. Clicking 70 again
                // passes -1 and sets the final score to 0.
                boolean selected = mSelectedScore != s;
                setScoreViewSelected(selected ? s : -1);
                mFinalScore = selected ? s : 0;
                if (mObserver != null) mObserver.onScoreClick(selected, mFinalScore);
            });
            addView(tv);
        }
    }

    public void registerScoreClickObserver(IScoreClickObserver observer) {
        mObserver = observer;
    }

    public void setScoreViewSelected(int score) {
        mSelectedScore = score;
        // A call with -1 leaves mFinalScore unchanged; only the click handler resets it to 0.
        if (score >= 0) mFinalScore = score;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tv = (TextView) getChildAt(i);
            tv.setTextColor(("score_" + score).equals(tv.getTag()) ? Color.RED : Color.DKGRAY);
        }
    }

    public void showScoreAnimator() {
        setAlpha(0f);
        animate().alpha(1f).setDuration(300).start();
    }

    public int getFinalScore() {
        return mFinalScore;
    }
}
