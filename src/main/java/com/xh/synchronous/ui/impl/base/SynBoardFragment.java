/*
 * Shared base for fragments that show a title line over one handwriting board and send the board's
 * strokes over the sync channel. initView reads the task id, finds the two views and then asks the
 * subclass for the title, so title() runs once per view creation and may use the fragment
 * arguments. sendPageAnswerInfo and getHandWritingViewList both return quietly when called before
 * the board is bound.
 */
package com.xh.synchronous.ui.impl.base;

import android.widget.TextView;

import com.xh.business_module.synchronous.bean.ChannelPageInfoBean;
import com.xh.business_module.synchronous.manager.SynChannelManager;
import com.xh.comm.weiget.SyncHandWritingView;
import com.xh.sync_module.R;
import com.xh.synchronous.base.BaseSynFragment;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer area with one title line and one handwriting board: the choice and completion syncs
 * (types 2, 4, 5, 6), whose statistics pages are drawn on by the teacher.
 */
public abstract class SynBoardFragment extends BaseSynFragment<Object, XhBasePresenter> {
    protected TextView mTvTitle;
    protected SyncHandWritingView mHandWritingView;
    protected String mTaskId;

    @Override
    protected int layoutId() {
        return R.layout.fragment_syn_board;
    }

    @Override
    public XhBasePresenter initPresenter() {
        return new XhBasePresenter();
    }

    @Override
    protected void initView() {
        mTaskId = argString("taskId");
        mTvTitle = (TextView) generateFindViewById(R.id.tv_syn_board_title);
        mHandWritingView = (SyncHandWritingView) generateFindViewById(R.id.hw_syn_board);
        mTvTitle.setText(title());
    }

    protected abstract String title();

    public String getTitleText() {
        // Returns null, not an empty string, before initView has run.
        return mTvTitle == null ? null : mTvTitle.getText().toString();
    }

    @Override
    public void sendPageAnswerInfo(String stuIds) {
        if (mHandWritingView == null) return;
        // The board is a single page, so the slots that MaterialSynTaskView fills with the page
        // index, scroll offsets, scratch visibility and scratch strokes are 0, 0, 0, false and
        // empty here.
        ChannelPageInfoBean bean = new ChannelPageInfoBean(mTaskId, false, 0, mHandWritingView.getStrokes(),
                0, 0, false, "");
        SynChannelManager.getInstance().sendOnePageInfo(bean, stuIds);
    }

    @Override
    public List<SyncHandWritingView> getHandWritingViewList() {
        List<SyncHandWritingView> list = new ArrayList<>();
        // Yields an empty list, never null, while the board is not yet bound.
        if (mHandWritingView != null) list.add(mHandWritingView);
        return list;
    }
}
