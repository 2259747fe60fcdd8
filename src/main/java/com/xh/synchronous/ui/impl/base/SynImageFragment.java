/*
 * Base fragment for image-answer syncs. It loads one student's answer, or a collected answer,
 * through SynSimpleTopicPresenter and turns the data into SimpleAnswerUrlBean entries. Each entry
 * is shown as a SynImagePagerViewGroup page in a ViewPagerSlide backed by SynImageAdapter.
 * initView reads all arguments and starts the query, and the three data callbacks (material,
 * student answer, collected answer) each funnel into showPages. showPages rebuilds the adapter,
 * and initPagerData forces a measure so the pages exist at once. Most view callbacks are empty
 * hooks for subclasses, and callers bind the writing layer of the current page.
 */
package com.xh.synchronous.ui.impl.base;

import android.view.View;

import com.xh.business_module.db.CollectAnswerBean;
import com.xh.business_module.db.MaterialInfoDetailEntity;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.business_module.db.SimpleAnswerUrlBean;
import com.xh.comm.weiget.SyncHandWritingView;
import com.xh.comm.weiget.ViewPagerSlide;
import com.xh.common.widget.IndicatorView;
import com.xh.sync_module.R;
import com.xh.synchronous.base.BaseSynFragment;
import com.xh.synchronous.presenter.impl.SynSimpleTopicPresenter;
import com.xh.synchronous.ui.ISynSimpleTopicView;
import com.xh.synchronous.weiget.SynImagePagerViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Image answer area (sync types 7 and 8): pages of photographed answers (8) or of the question's
 * material (7) in a pager, with handwriting on each page.
 */
public abstract class SynImageFragment extends BaseSynFragment<ISynSimpleTopicView, SynSimpleTopicPresenter>
        implements ISynSimpleTopicView {
    protected ViewPagerSlide mViewPagerSlide;
    protected IndicatorView mIndicatorView;
    protected int mPageSize;
    protected String mTaskId;
    protected int mSynchronousType;
    protected int mSynStuId;
    protected int mStudentScore;
    protected boolean mIsFromCollect;
    protected String mFavoId;
    protected boolean mReplyIsChange;
    protected MaterialInfoEntity material;
    protected int mAreaHeight;
    protected int mAreaWidth;
    protected String mDesktopId;
    /**
     * Created with the fragment, so the same adapter instance survives every showPages rebuild.
     */
    protected SynImageAdapter mSimpleCorrectAdapter = new SynImageAdapter();

    @Override
    protected int layoutId() {
        return R.layout.fragment_syn_image;
    }

    @Override
    public SynSimpleTopicPresenter initPresenter() {
        return new SynSimpleTopicPresenter();
    }

    @Override
    public void initView() {
        mTaskId = argString("taskId");
        // Defaults to type 8 when the argument is missing; only type 7 sets the last flag of the
        // first query in this method.
        mSynchronousType = argInt("synchronousType", 8);
        mSynStuId = argInt("student_id", 0);
        mIsFromCollect = argBool("is_from_collect");
        mFavoId = argString("simple_favoid");
        mDesktopId = argString("desktopId");
        mAreaWidth = argInt("syn_area_width", 0);
        mAreaHeight = argInt("syn_area_height", 0);
        mReplyIsChange = argBool("reply_change");
        mViewPagerSlide = (ViewPagerSlide) generateFindViewById(R.id.vp_syn_image);
        mIndicatorView = (IndicatorView) generateFindViewById(R.id.indicator_syn_image);
        // The adapter is attached before any data arrives; it stays empty until showPages runs.
        mViewPagerSlide.setAdapter(mSimpleCorrectAdapter);
        if (mIsFromCollect) {
            presenter.queryCollectStudentAnswer(true, mFavoId, true);
        } else {
            presenter.querySingleStudentAnswer(true, mTaskId, mSynStuId, 0, 0, 0, true, mSynchronousType == 7);
        }
    }

    protected void setPageChangeListener() {
    }

    protected void initPagerData(int position) {
        mPageSize = mSimpleCorrectAdapter.getCount();
        // Keeps every page alive, with a minimum limit of 1, so no page view is destroyed while
        // paging and each page keeps its strokes. For example, 4 pages give a limit of 4.
        mViewPagerSlide.setOffscreenPageLimit(Math.max(1, mPageSize));
        mViewPagerSlide.setCurrentItem(position, false);
        // The pages are attached at once (in page order), not at the next layout: page i is the
        // pager's child i from here on.
        int w = mViewPagerSlide.getWidth() > 0 ? mViewPagerSlide.getWidth() : Math.max(mAreaWidth, 1);
        // Before the first layout the pager's size is 0, so the area size from the arguments is
        // used instead. The floor of 1 keeps the exact spec from being 0; an unmeasured pager with
        // syn_area_width 0 is measured 1 wide.
        int h = mViewPagerSlide.getHeight() > 0 ? mViewPagerSlide.getHeight() : Math.max(mAreaHeight, 1);
        mViewPagerSlide.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
    }

    /**
     * Page i gets index i. The load listener compares that index with the pager's current item, so
     * onImageLoadSuccess fires only for the page on screen, even though images finish loading in
     * any order.
     */
    private void showPages(List<SimpleAnswerUrlBean> beans, boolean isMaterial) {
        List<SynImagePagerViewGroup> pages = new ArrayList<>();
        for (int i = 0; i < beans.size(); i++) {
            SynImagePagerViewGroup page = new SynImagePagerViewGroup(requireContext(), i, beans.get(i),
                    mAreaWidth, mAreaHeight, isMaterial);
            page.setOnImageLoadedListener(p -> {
                if (p.getPageIndex() == mViewPagerSlide.getCurrentItem()) onImageLoadSuccess();
            });
            pages.add(page);
        }
        // Detaching the adapter first makes the pager let go of the old page views before the list
        // is replaced. Reattaching then starts the pager from the new pages.
        mViewPagerSlide.setAdapter(null);
        mSimpleCorrectAdapter.setPages(pages);
        mViewPagerSlide.setAdapter(mSimpleCorrectAdapter);
        // With no beans the pager stays empty, and mPageSize keeps its previous value.
        if (!pages.isEmpty()) initPagerData(0);
    }

    @Override
    public void initTeaDataLayout(MaterialInfoEntity materialInfoEntity) {
        material = materialInfoEntity;
        List<SimpleAnswerUrlBean> beans = new ArrayList<>();
        // Null material, or a null image list, gives an empty pager. Material pages carry no reply
        // strokes.
        if (materialInfoEntity != null && materialInfoEntity.getImages() != null) {
            for (MaterialInfoDetailEntity e : materialInfoEntity.getImages()) {
                beans.add(new SimpleAnswerUrlBean(e.getPageNo(), e.getUrl(), null));
            }
        }
        showPages(beans, false);
    }

    @Override
    public void initStudentAnswer(boolean isPeriodicReportManualIssue, List<SimpleAnswerInfoBean> allAnswer, int studentIndex,
                                  String studentName, String studentAvatar, boolean isRead, int simpleScore) {
        // The index from the callback replaces mSynStuId, so later queries and getSynStuId use it.
        mSynStuId = studentIndex;
        List<SimpleAnswerUrlBean> beans = new ArrayList<>();
        if (allAnswer != null) {
            for (SimpleAnswerInfoBean a : allAnswer) {
                // Each answer's reply strokes go into its bean, so the page opens with the
                // teacher's earlier marks.
                beans.add(new SimpleAnswerUrlBean(a.getPageNo(), a.getUrl(), a.getReplyStrokes()));
            }
        }
        showPages(beans, false);
    }

    @Override
    public void initCollectDataLayoutByTea(CollectAnswerBean collectAnswerBean) {
        // collectAnswerBean is dereferenced without a check, so it must not be null.
        mSynStuId = collectAnswerBean.getStuId();
        List<SimpleAnswerUrlBean> beans = new ArrayList<>();
        List<String> images = collectAnswerBean.getImages() == null ? Collections.emptyList() : collectAnswerBean.getImages();
        for (int i = 0; i < images.size(); i++) {
            // Collected images have no page numbers, so they are numbered from 1 in list order;
            // three URLs become pages 1, 2 and 3.
            beans.add(new SimpleAnswerUrlBean(i + 1, images.get(i), null));
        }
        showPages(beans, false);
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
        // Only stores the score here.
        mStudentScore = count;
    }

    public boolean isGeometryEditable() {
        return false;
    }

    public void setScratchVisible(boolean visible) {
    }

    public void onImageLoadSuccess() {
    }

    protected void querySingleStudentAnswer(int tag) {
        // Re-queries the current student with the given tag. Unlike the first query in initView,
        // the last two flags are false.
        presenter.querySingleStudentAnswer(true, mTaskId, mSynStuId, 0, 0, tag, false, false);
    }

    @Override
    public List<SyncHandWritingView> getHandWritingViewList() {
        List<SyncHandWritingView> list = new ArrayList<>();
        // When the pager is empty the adapter gives null and the list stays empty. If the pager is
        // not yet bound, position 0 is used.
        SynImagePagerViewGroup page = mSimpleCorrectAdapter.getHandwritingViewPagerGroup(
                mViewPagerSlide == null ? 0 : mViewPagerSlide.getCurrentItem());
        // Adds whichever layer is the write target: the scratch layer when it is visible,
        // otherwise the main handwriting.
        if (page != null) list.add(page.getCurrentWriteHandWritingView());
        return list;
    }

    public void firstFitImageToWidth() {
        // Requires initView to have run, because the pager is used without a null check.
        SynImagePagerViewGroup page = mSimpleCorrectAdapter.getHandwritingViewPagerGroup(mViewPagerSlide.getCurrentItem());
        if (page != null) page.firstFitImageToWidth();
    }

    public int getPageSize() {
        // Page count from the last non-empty showPages; 0 before any.
        return mPageSize;
    }

    public int getSynStuId() {
        return mSynStuId;
    }
}
