/*
 * Base fragment for simple-question syncs that shows one student's answer pages on a single board.
 * initView reads the arguments, binds the title and board, and starts either a collected-answer
 * query or a single-student query through SynSimpleTopicPresenter. initStudentAnswer stores the
 * answers and score, resets to the first page, sets the title and loads that page's reply strokes.
 * initCollectDataLayoutByTea only changes the student id and the title. mCurrentIndex is the page
 * index that subclasses send and save along with the strokes.
 */
package com.xh.synchronous.ui.impl.base;

import android.widget.TextView;

import com.xh.business_module.db.CollectAnswerBean;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.comm.weiget.SyncHandWritingView;
import com.xh.sync_module.R;
import com.xh.synchronous.base.BaseSynFragment;
import com.xh.synchronous.presenter.impl.SynSimpleTopicPresenter;
import com.xh.synchronous.ui.ISynSimpleTopicView;

import java.util.ArrayList;
import java.util.List;

/**
 * Simple (subjective) question answered on the tablet (types 9 handwritten, 10 typed): one
 * student's answer pages, the teacher writes on the current page.
 */
public abstract class SynSimpleTopicFragment extends BaseSynFragment<ISynSimpleTopicView, SynSimpleTopicPresenter>
        implements ISynSimpleTopicView {
    protected TextView mTvTitle;
    protected SyncHandWritingView mHandWritingView;
    protected String mTaskId;
    protected String mDesktopId;
    protected boolean mIsHandwriting;
    protected boolean mIsFromCollect;
    protected String mFavoId;
    protected int mSynStuId;
    protected int mStudentScore;
    protected int mCurrentIndex;
    protected List<SimpleAnswerInfoBean> mAnswers = new ArrayList<>();
    protected MaterialInfoEntity material;

    @Override
    protected int layoutId() {
        // Reuses the board layout, so the same title and handwriting view ids are found.
        return R.layout.fragment_syn_board;
    }

    @Override
    public SynSimpleTopicPresenter initPresenter() {
        return new SynSimpleTopicPresenter();
    }

    @Override
    protected void initView() {
        mTaskId = argString("taskId");
        mDesktopId = argString("desktopId");
        mIsHandwriting = argBool("simpleIsHandwriting");
        mIsFromCollect = argBool("is_from_collect");
        mFavoId = argString("simple_favoid");
        mSynStuId = argInt("student_id", 0);
        mTvTitle = (TextView) generateFindViewById(R.id.tv_syn_board_title);
        mHandWritingView = (SyncHandWritingView) generateFindViewById(R.id.hw_syn_board);
        if (mIsFromCollect) {
            presenter.queryCollectStudentAnswer(true, mFavoId, true);
        } else {
            // Unlike SynImageFragment, the last flag is always false here.
            presenter.querySingleStudentAnswer(true, mTaskId, mSynStuId, 0, 0, 0, true, false);
        }
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    public String getTitleText() {
        return mTvTitle == null ? null : mTvTitle.getText().toString();
    }

    @Override
    public void initTeaDataLayout(MaterialInfoEntity materialInfoEntity) {
        material = materialInfoEntity;
    }

    @Override
    public void initStudentAnswer(boolean isEnd, List<SimpleAnswerInfoBean> allAnswer, int studentIndex,
                                  String studentName, String studentAvatar, boolean isRead, int simpleScore) {
        mSynStuId = studentIndex;
        mStudentScore = simpleScore;
        // A null list becomes an empty list, so the title then shows 0 pages and the board gets
        // null strokes.
        mAnswers = allAnswer == null ? new ArrayList<>() : allAnswer;
        // Every newly loaded student starts on page 0.
        mCurrentIndex = 0;
        // The prefix picks the handwritten or typed wording from the simpleIsHandwriting argument,
        // followed by the name and page count; 3 answers give (3页).
        mTvTitle.setText((mIsHandwriting ? "手写作答 " : "文字作答 ") + studentName + " (" + mAnswers.size() + "页)");
        // Only the first page's reply strokes are loaded, and null is passed when there are no
        // pages.
        mHandWritingView.setStrokes(mAnswers.isEmpty() ? null : mAnswers.get(0).getReplyStrokes());
    }

    @Override
    public void initCollectDataLayoutByTea(CollectAnswerBean collectAnswerBean) {
        // Unlike initStudentAnswer, this leaves the board, the answer list and the page index as
        // they were.
        mSynStuId = collectAnswerBean.getStuId();
        mTvTitle.setText("收藏 " + collectAnswerBean.getUserName());
    }

    @Override
    public void notifyStuSyn(boolean isSuccess) {
    }

    @Override
    public void showMaterialInfo(MaterialInfoEntity materialInfoEntity) {
    }

    @Override
    public void reLoadDataFailed() {
    }

    @Override
    public void setClickAndWriteEnable(boolean onlyClickEnable, boolean clickAndWriteEnable) {
    }

    @Override
    public void notifyTeaComeIn() {
    }

    @Override
    public void setFinalScoreText(int count, boolean flacs) {
        mStudentScore = count;
    }

    @Override
    public List<SyncHandWritingView> getHandWritingViewList() {
        List<SyncHandWritingView> list = new ArrayList<>();
        if (mHandWritingView != null) list.add(mHandWritingView);
        return list;
    }

    public int getSynStuId() {
        return mSynStuId;
    }
}
