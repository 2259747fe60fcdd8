/*
 * Builds a small white panel holding a CircularChartView and a summary TextView and adds it to the
 * top end corner of an activity's content view. The last data set stays in mData even while no
 * panel exists, so show() can rebuild the panel and repaint it at once. hide() detaches and drops
 * the views, while hideOrShowCircularLayout only toggles the visibility of a panel that is still
 * attached.
 */
package com.xh.reading.common.view;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.common.base.BaseActivity;
import com.xh.reading.weiget.CircularChartView;

/**
 * Floating ring chart of the reading check ("简单 n / 困难 n / 共 n"), laid over the current screen.
 */
public class ReadingCircularLayout {
    private LinearLayout mRoot;
    private CircularChartView mChartView;
    private TextView mTvSummary;
    private boolean mIsTeacher;
    private CircularChartView.CircularData mData;

    public ReadingCircularLayout() {
    }

    public void setTeacher(boolean teacher) {
        mIsTeacher = teacher;
    }

    public boolean isTeacher() {
        return mIsTeacher;
    }

    /**
     * Calling hide() first removes any earlier panel, so repeated show() calls never stack two
     * panels. The content view is cast to ViewGroup, so it must be one.
     */
    public void show(BaseActivity activity) {
        hide();
        if (activity == null) return;
        mRoot = new LinearLayout(activity);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        mRoot.setBackgroundColor(Color.WHITE);
        mChartView = new CircularChartView(activity);
        // The 160 by 160 size is in raw pixels, as LayoutParams take it.
        mRoot.addView(mChartView, new LinearLayout.LayoutParams(160, 160));
        mTvSummary = new TextView(activity);
        mRoot.addView(mTvSummary);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        ((ViewGroup) activity.getContentView()).addView(mRoot, lp);
        setData(mData);
    }

    public void setData(CircularChartView.CircularData data) {
        mData = data;
        // Before show() or after hide(), only mData is updated and nothing is drawn.
        if (mChartView == null) return;
        mChartView.setData(data);
        // Indexes 0 and 2 are read as the easy and hard counts, so with fewer than three entries
        // the text falls back to zeros. For n = {4, 0, 6} and total 10 the text is 简单 4  困难 6  共
        // 10.
        if (data == null || data.getLevelNumList().length < 3) {
            mTvSummary.setText("简单 0  困难 0");
        } else {
            int[] n = data.getLevelNumList();
            mTvSummary.setText("简单 " + n[0] + "  困难 " + n[2] + "  共 " + data.getTotalNum());
        }
    }

    public CircularChartView.CircularData getData() {
        return mData;
    }

    public String getSummaryText() {
        return mTvSummary == null ? null : mTvSummary.getText().toString();
    }

    public void hideOrShowCircularLayout(boolean hide) {
        if (mRoot != null) mRoot.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    public boolean isShowing() {
        return mRoot != null && mRoot.getParent() != null && mRoot.getVisibility() == View.VISIBLE;
    }

    public void hide() {
        if (mRoot != null && mRoot.getParent() != null) {
            ((ViewGroup) mRoot.getParent()).removeView(mRoot);
        }
        mRoot = null;
        mChartView = null;
        mTvSummary = null;
    }
}
