/*
 * Teacher-side simple-question fragment that links the board to SynTeaActivity and the sync
 * channel. After the base class loads a student, it pushes that student's details to the activity
 * and binds the board for writing. saveLocalReplyCache stores the current strokes before asking
 * the presenter for the next or previous student. Scores go out on the channel as soon as they are
 * set, and changeStuAnswer copies the unsent strokes and the score into a SynchronousBean.
 */
package com.xh.synchronous.ui.impl.tea;

import com.xh.business_module.synchronous.bean.ChannelPageInfoBean;
import com.xh.business_module.synchronous.bean.StudentScoreChannelBean;
import com.xh.business_module.synchronous.bean.SynchronousBean;
import com.xh.business_module.synchronous.manager.SynChannelManager;
import com.xh.synchronous.manager.SaveAnswerNoteManager;
import com.xh.synchronous.ui.impl.SynTeaActivity;
import com.xh.synchronous.ui.impl.base.SynSimpleTopicFragment;

import java.util.Collections;

/**
 * Teacher side of the simple-question sync: pages through students (next/previous), scores and
 * keeps the strokes of collected answers.
 */
public class SynTeaSimpleTopicFragment extends SynSimpleTopicFragment {
    private boolean mScrolling;

    @Override
    public void sendPageAnswerInfo(String stuIds) {
        if (mHandWritingView == null) return;
        // Sends the board strokes with mCurrentIndex as the page index, where SynBoardFragment
        // always sends 0.
        ChannelPageInfoBean bean = new ChannelPageInfoBean(mTaskId, false, mCurrentIndex, mHandWritingView.getStrokes(),
                0, 0, false, "");
        SynChannelManager.getInstance().sendOnePageInfo(bean, stuIds);
    }

    @Override
    public void initStudentAnswer(boolean isEnd, java.util.List<com.xh.business_module.db.SimpleAnswerInfoBean> allAnswer,
                                  int studentIndex, String studentName, String studentAvatar, boolean isRead, int simpleScore) {
        super.initStudentAnswer(isEnd, allAnswer, studentIndex, studentName, studentAvatar, isRead, simpleScore);
        // Skipped once the fragment has no activity. The cast requires the host to be a
        // SynTeaActivity.
        if (getActivity() != null) {
            ((SynTeaActivity) getActivity()).setStudentInfo(studentIndex, studentName, studentAvatar, isRead, simpleScore);
            ((SynTeaActivity) getActivity()).bindingHandwritingViews(Collections.singletonList(mHandWritingView), false, false);
        }
    }

    @Override
    public void notifyStuSyn(boolean isSuccess) {
        if (getActivity() == null) return;
        // On success the activity is told that loading is done, and on failure to change student
        // data. In both cases answer switching is re-enabled afterwards.
        if (isSuccess) {
            ((SynTeaActivity) getActivity()).loadDataDone();
        } else {
            ((SynTeaActivity) getActivity()).changeStuData();
        }
        ((SynTeaActivity) getActivity()).setChangeAnswerEnable(true);
    }

    @Override
    public void setFinalScoreText(int count, boolean flacs) {
        super.setFinalScoreText(count, flacs);
        // The base class stores the score first; then it is sent for the current mSynStuId.
        SynChannelManager.getInstance().teacherSendOneStudentFinalScore(new StudentScoreChannelBean(mTaskId, mSynStuId, count), null);
    }

    public void saveCollectStroke() {
        if (mHandWritingView != null) {
            // Saved under the collect id and the current page index.
            SaveAnswerNoteManager.saveCollectNote(mTaskId, mFavoId, mHandWritingView.getStrokes(), mCurrentIndex);
        }
    }

    /** Moves to the next (tag 1) or previous (tag 2) student; tag 0 only keeps the strokes. */
    @Override
    public void saveLocalReplyCache(boolean isHandUp, int tag) {
        // Strokes are kept only for a loaded student. 0 is the value when no student_id argument
        // was given and no answer has arrived.
        if (mHandWritingView != null && mSynStuId != 0) {
            SaveAnswerNoteManager.saveReplyStrokes(mTaskId, mSynStuId, mCurrentIndex, mHandWritingView.getStrokes());
        }
        // Saving comes before the query, so the outgoing student's strokes are keyed by that
        // student's id before initStudentAnswer replaces mSynStuId.
        if (tag == 1 || tag == 2) {
            presenter.querySingleStudentAnswer(true, mTaskId, mSynStuId, 0, 0, tag, false, false);
        }
    }

    public void changeStuAnswer(SynchronousBean synchronousBean) {
        // Always a single-element list; an unbound board contributes an empty string.
        synchronousBean.setUnSendReplyStrokesList(Collections.singletonList(
                mHandWritingView == null ? "" : mHandWritingView.getStrokes()));
        synchronousBean.setSimpleScore(mStudentScore);
    }

    public void setScrolling(boolean scrolling) {
        mScrolling = scrolling;
    }

    public boolean isScrolling() {
        return mScrolling;
    }

    public void sendScale() {
        // Sends the full page info with null student ids, the same call the material view makes on
        // a page change.
        sendPageAnswerInfo(null);
    }

    /**
     * Empty override: the board has no image page to fit.
     */
    public void firstFitImageToWidth() {
    }
}
