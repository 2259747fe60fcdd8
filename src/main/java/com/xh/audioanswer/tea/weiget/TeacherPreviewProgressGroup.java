/*
 * Builds a horizontal row in code: a progress bar that fills the spare width and a label showing
 * the audio length. setAudioTime sets the bar's range and position and the label's text and color
 * in one call. The getters read back what it set.
 */
package com.xh.audioanswer.tea.weiget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xh.audioanswer.comm.util.AudioUtil;

/**
 * 学生行里的回答播放条：时长 + 播放进度；听过的回答文字变灰。点击由列表处理（播放/暂停）。
 */
public class TeacherPreviewProgressGroup extends LinearLayout {
    private final ProgressBar progressBar;
    private final TextView tvTime;

    public TeacherPreviewProgressGroup(Context context) {
        this(context, null);
    }

    public TeacherPreviewProgressGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Zero width with weight 1 lets the bar take whatever width the label leaves.
        addView(progressBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        tvTime = new TextView(context);
        addView(tvTime, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * @param audioTimeSec  length in seconds
     * @param isPreviewed   already listened to
     * @param playProgress  milliseconds played
     */
    public void setAudioTime(int audioTimeSec, boolean isPreviewed, int playProgress) {
        // The range is in milliseconds to match playProgress, and Math.max keeps it at least 1 for
        // zero-length audio. Example: 12 s gives a max of 12000, and progress 6000 fills half the
        // bar.
        progressBar.setMax(Math.max(1, audioTimeSec * 1000));
        progressBar.setProgress(playProgress);
        tvTime.setText(AudioUtil.second2Time(audioTimeSec * 1000));
        // Gray marks an answer already heard; unheard answers stay green.
        tvTime.setTextColor(isPreviewed ? Color.GRAY : Color.parseColor("#22A565"));
    }

    public int getProgress() {
        return progressBar.getProgress();
    }

    public String getTimeText() {
        return tvTime.getText().toString();
    }
}
