/*
 * Builds a floating panel in code, pins it to the right edge of the activity's content view, and
 * rebuilds its rows from mData whenever the data or the marked students change. The host owns the
 * state: clicks only call listeners, and the host answers through setPauseOrResumeIv,
 * setRefreshEnd, refreshView and refreshSelectedStuId, which store the value and redraw. hide
 * drops every view reference, so label and list updates do nothing until the next show. Data,
 * listeners, ids and the class index survive a hide.
 */
package com.xh.reading.tea.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.business_module.division_class.DivisionClassManager;
import com.xh.business_module.division_class.OnChangedClassListener;
import com.xh.commbean.ClassRoomShowBean;
import com.xh.common.base.BaseActivity;
import com.xh.reading.common.bean.StuReadingBean;
import com.xh.reading.common.bean.StuReadingTitleBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Teacher's floating list of reading submissions ("困难" then "简单"), with pause/resume, refresh,
 * hide, "未参与" and class switch. Views carry tags (reading_pause, reading_refresh, reading_hide,
 * reading_part, reading_class, reading_stu_&lt;id&gt;, reading_pen_&lt;id&gt;).
 */
public class ReadingTeaListLayout {
    public interface OnItemClickListener {
        void onItemClick(StuReadingBean bean);
    }

    public interface OnStartSpeakListener {
        void onStartSpeak(StuReadingBean bean);
    }

    public interface OnPauseOrResumeClickListener {
        void onClick(boolean isPause);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnHideClickListener {
        void onHide();
    }

    private OnItemClickListener mOnItemClickListener;
    private OnStartSpeakListener mOnStartSpeakListener;
    private OnPauseOrResumeClickListener mOnPauseOrResumeClickListener;
    private OnRefreshListener mOnRefreshListener;
    private OnHideClickListener mOnHideClickListener;
    private View.OnClickListener mOnParticipateClickListener;
    private OnChangedClassListener mOnChangedClassListener;

    private LinearLayout mRoot;
    private LinearLayout mListContainer;
    private TextView mTvStatistics;
    private TextView mBtnPause;
    private TextView mBtnRefresh;
    /**
     * Set when the object is built, not in show, so showing the panel again keeps the first start
     * time.
     */
    private final long mStartTime = System.currentTimeMillis();
    /**
     * Mirrors the host's pause state; it changes only through setPauseOrResumeIv.
     */
    private boolean mPaused;
    /**
     * Blocks repeated refresh taps until the host calls setRefreshEnd.
     */
    private boolean mRefreshing;
    /**
     * Compared with each bean's stuId in render; the default 0 marks no one unless a student has
     * id 0.
     */
    private int mPenStuId;
    private int mSelectedStuId;
    /**
     * Not reset by show or hide, so the class cycle continues where it stopped.
     */
    private int mClassIndex;
    private List<MultiItemEntity> mData = new ArrayList<>();

    public ReadingTeaListLayout() {
    }

    public void show(BaseActivity activity) {
        // Removes any panel already shown, so calling show twice does not stack two panels.
        hide();
        if (activity == null) return;
        mRoot = new LinearLayout(activity);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        mRoot.setBackgroundColor(Color.WHITE);
        LinearLayout head = new LinearLayout(activity);
        mRoot.addView(head);
        head.addView(text(activity, "研读", null));
        mTvStatistics = text(activity, "", "reading_statistics");
        head.addView(mTvStatistics);
        mBtnPause = text(activity, "暂停", "reading_pause");
        mBtnPause.setOnClickListener(v -> {
            // Asks for the opposite of the current state without flipping mPaused. The label
            // changes only when the host confirms through setPauseOrResumeIv.
            if (mOnPauseOrResumeClickListener != null) mOnPauseOrResumeClickListener.onClick(!mPaused);
        });
        head.addView(mBtnPause);
        mBtnRefresh = text(activity, "刷新", "reading_refresh");
        mBtnRefresh.setOnClickListener(v -> {
            // With no listener set, the button never enters the refreshing state, so it cannot get
            // stuck on "刷新中".
            if (mRefreshing || mOnRefreshListener == null) return;
            mRefreshing = true;
            mBtnRefresh.setText("刷新中");
            mOnRefreshListener.onRefresh();
        });
        head.addView(mBtnRefresh);
        TextView hide = text(activity, "隐藏", "reading_hide");
        hide.setOnClickListener(v -> {
            if (mOnHideClickListener != null) mOnHideClickListener.onHide();
        });
        head.addView(hide);
        TextView part = text(activity, "未参与", "reading_part");
        part.setOnClickListener(v -> {
            if (mOnParticipateClickListener != null) mOnParticipateClickListener.onClick(v);
        });
        head.addView(part);
        List<ClassRoomShowBean> classes = DivisionClassManager.getInstance().getClassList();
        // The switch button is added only if more than one class exists when show runs.
        if (classes != null && classes.size() > 1) {
            TextView cls = text(activity, "切换班级", "reading_class");
            cls.setOnClickListener(v -> {
                // Reads the class list again on each tap and wraps the index. Starting from 0, the
                // first tap picks index 1; with 3 classes and index 2, the next tap gives (2+1)%3
                // = 0.
                List<ClassRoomShowBean> list = DivisionClassManager.getInstance().getClassList();
                if (list == null || list.isEmpty() || mOnChangedClassListener == null) return;
                mClassIndex = (mClassIndex + 1) % list.size();
                mOnChangedClassListener.onChangedClass(list.get(mClassIndex));
            });
            head.addView(cls);
        }
        ScrollView scrollView = new ScrollView(activity);
        mListContainer = new LinearLayout(activity);
        mListContainer.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(mListContainer);
        // The list scrolls inside a fixed 400 px height. The panel below is 480 px wide and sized
        // to its content in height.
        mRoot.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(480, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.CENTER_VERTICAL);
        ((ViewGroup) activity.getContentView()).addView(mRoot, lp);
        // Draws any data set before show, because setNewData stores the list even while no list
        // view exists.
        render();
    }

    private static TextView text(Context context, String s, String tag) {
        TextView tv = new TextView(context);
        tv.setText(s);
        tv.setTag(tag);
        tv.setPadding(8, 8, 8, 8);
        return tv;
    }

    public View getRootView() {
        return mRoot;
    }

    public boolean isShowing() {
        // Returns false for a panel hidden with hideOrShowListLayout, even though it is still
        // attached.
        return mRoot != null && mRoot.getParent() != null && mRoot.getVisibility() == View.VISIBLE;
    }

    /**
     * Only toggles visibility; the views and their references stay in place, unlike hide().
     */
    public void hideOrShowListLayout(boolean hide) {
        if (mRoot != null) mRoot.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    public void setPauseOrResumeIv(boolean paused) {
        mPaused = paused;
        if (mBtnPause != null) mBtnPause.setText(paused ? "继续" : "暂停");
    }

    public void refreshView(int stuId) {
        mPenStuId = stuId;
        render();
    }

    public void refreshSelectedStuId(int stuId) {
        mSelectedStuId = stuId;
        render();
    }

    public void setRefreshEnd() {
        mRefreshing = false;
        if (mBtnRefresh != null) mBtnRefresh.setText("刷新");
    }

    public void updateStatistics(int submit, int total) {
        if (mTvStatistics != null) mTvStatistics.setText("已提交 " + submit + "/" + total);
    }

    public long getStartTime() {
        return mStartTime;
    }

    /**
     * Keeps the existing "/total" suffix when the text already contains a slash. For example, "已提交
     * 3/40" with submit 5 becomes "已提交 5/40". The desktop's total is used only when the text has
     * no slash after index 0, as with the empty initial text.
     */
    public void setSubmitCount(String desktopId, int submit) {
        if (mTvStatistics == null) return;
        String s = mTvStatistics.getText().toString();
        int slash = s.lastIndexOf('/');
        int total = DivisionClassManager.getInstance().getTotalNumByDesktopId(desktopId);
        mTvStatistics.setText("已提交 " + submit + (slash > 0 ? s.substring(slash) : "/" + total));
    }

    public void setNewData(List<MultiItemEntity> data) {
        // Copies the list, so later changes by the caller do not reach the panel; null becomes an
        // empty list.
        mData = data == null ? new ArrayList<>() : new ArrayList<>(data);
        render();
    }

    public List<MultiItemEntity> getData() {
        // Returns the internal copy; changes made to it show at the next render.
        return mData;
    }

    public int getPenStuId() {
        return mPenStuId;
    }

    public int getSelectedStuId() {
        return mSelectedStuId;
    }

    private void render() {
        // Before show or after hide there is no container, so nothing is drawn, but mData is kept.
        if (mListContainer == null) return;
        // Rebuilds every row on each call, including each click listener that captures its own
        // bean.
        mListContainer.removeAllViews();
        Context context = mListContainer.getContext();
        for (MultiItemEntity item : mData) {
            // Titles become plain text rows; entities that are neither titles nor StuReadingBean
            // are skipped.
            if (item instanceof StuReadingTitleBean) {
                mListContainer.addView(text(context, ((StuReadingTitleBean) item).getTitle(), null));
            } else if (item instanceof StuReadingBean) {
                StuReadingBean bean = (StuReadingBean) item;
                LinearLayout row = new LinearLayout(context);
                TextView name = text(context, bean.getStudentName()
                        + (bean.getStuId() == mPenStuId ? " (讲解中)" : ""), "reading_stu_" + bean.getStuId());
                name.setOnClickListener(v -> {
                    if (mOnItemClickListener != null) mOnItemClickListener.onItemClick(bean);
                });
                // Only the row of mSelectedStuId gets the light blue background; other rows keep
                // the default.
                if (bean.getStuId() == mSelectedStuId) row.setBackgroundColor(Color.rgb(227, 242, 253));
                row.addView(name);
                TextView pen = text(context, "交笔", "reading_pen_" + bean.getStuId());
                pen.setOnClickListener(v -> {
                    if (mOnStartSpeakListener != null) mOnStartSpeakListener.onStartSpeak(bean);
                });
                row.addView(pen);
                mListContainer.addView(row);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        mOnItemClickListener = l;
    }

    public void setOnStartSpeakListener(OnStartSpeakListener l) {
        mOnStartSpeakListener = l;
    }

    public void setOnPauseOrResumeClickListener(OnPauseOrResumeClickListener l) {
        mOnPauseOrResumeClickListener = l;
    }

    public void setOnRefreshListener(OnRefreshListener l) {
        mOnRefreshListener = l;
    }

    public void setOnHideClickListener(OnHideClickListener l) {
        mOnHideClickListener = l;
    }

    public void setOnParticipateClickListener(View.OnClickListener l) {
        mOnParticipateClickListener = l;
    }

    public void setOnChangedClassListener(OnChangedClassListener l) {
        mOnChangedClassListener = l;
    }

    /**
     * When nothing is shown, only the field resets run.
     */
    public void hide() {
        if (mRoot != null && mRoot.getParent() != null) {
            ((ViewGroup) mRoot.getParent()).removeView(mRoot);
        }
        mRoot = null;
        mListContainer = null;
        mTvStatistics = null;
        mBtnPause = null;
        mBtnRefresh = null;
    }
}
