/*
 * Collapsible panel that shows the task's material images as SynImagePagerViewGroup pages in a
 * ViewPagerSlide half the given height tall. The constructor builds all pages at once and measures
 * the pager so the pages exist before the first layout. openOrCloseMaterialTask toggles visibility
 * and notifies the listener, and also the activity when opening. A page change reports a scroll
 * offset to the scroll listener and sends the new page out. saveImageNote writes the strokes of
 * every page through ImageNotePresenter only after noteHasChange has flagged a change, then clears
 * the flags.
 */
package com.xh.synchronous.weiget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.xh.business_module.db.MaterialInfoDetailEntity;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.SimpleAnswerUrlBean;
import com.xh.business_module.synchronous.bean.ChannelPageInfoBean;
import com.xh.business_module.synchronous.manager.SynChannelManager;
import com.xh.comm.weiget.ViewPagerSlide;
import com.xh.synchronous.ui.impl.SynTeaActivity;
import com.xh.synchronous.ui.impl.base.SynImageAdapter;
import com.xh.tea.image.image.presenter.impl.ImageNotePresenter;
import com.zhitongyunle.xh_handwriting.HandWritingView;

import java.util.ArrayList;
import java.util.List;

/**
 * Material panel of the sync screen: the task's material pages above the answer area, opened and
 * closed from the head bar, written on by the teacher and mirrored to students.
 */
public class MaterialSynTaskView extends FrameLayout {
    public interface OnOpenChangeListener {
        void onOpenChange(boolean isOpen);
    }

    private final SynTeaActivity mActivity;
    private final String mTaskId;
    private final int mHeight;
    private final ViewPagerSlide mViewPagerSlide;
    private final SynImageAdapter mAdapter = new SynImageAdapter();
    private final SynScrollImageButton.OnScrollListener mScrollListener;
    private final OnOpenChangeListener mOpenListener;
    /**
     * An anonymous subclass instance, created once and used only to save the page notes.
     */
    private final ImageNotePresenter<Object> mNotePresenter = new ImageNotePresenter<Object>() {
    };
    private boolean mOpen;
    /**
     * Set by noteHasChange and cleared after saving. Together with mDraftChange they decide
     * whether saveImageNote writes anything.
     */
    private boolean mNoteChange;
    private boolean mDraftChange;

    public MaterialSynTaskView(SynTeaActivity activity, String taskId, MaterialInfoEntity entity, int width, int height,
                               SynScrollImageButton.OnScrollListener scrollListener, OnOpenChangeListener openListener) {
        super(activity);
        mActivity = activity;
        mTaskId = taskId;
        mHeight = height;
        mScrollListener = scrollListener;
        mOpenListener = openListener;
        mViewPagerSlide = new ViewPagerSlide(activity);
        mViewPagerSlide.setId(View.generateViewId());
        List<SynImagePagerViewGroup> pages = new ArrayList<>();
        // A null image list gives a panel with no pages.
        List<MaterialInfoDetailEntity> images = entity.getImages() == null ? new ArrayList<>() : entity.getImages();
        for (int i = 0; i < images.size(); i++) {
            SynImagePagerViewGroup page = new SynImagePagerViewGroup(activity, i,
                    new SimpleAnswerUrlBean(images.get(i).getPageNo(), images.get(i).getUrl(), null), width, height / 2, true);
            page.setScratchPaperVisible(false);
            pages.add(page);
        }
        mAdapter.setPages(pages);
        mViewPagerSlide.setAdapter(mAdapter);
        // Keeps every page alive, with a minimum limit of 1, so strokes survive paging and
        // saveImageNote finds every page in the adapter.
        mViewPagerSlide.setOffscreenPageLimit(Math.max(1, pages.size()));
        // The pager consults the scroll listener's isGeometryEditable through this method
        // reference.
        mViewPagerSlide.addScrollListener(scrollListener::isGeometryEditable);
        mViewPagerSlide.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Multiplying before dividing keeps odd heights exact. With height 1001, page 3
                // gives 3003 / 2 = 1501 rather than 3 × 500 = 1500.
                mScrollListener.onScroll(position * mHeight / 2);
                mScrollListener.onScrollEnd();
                // Then sends the newly selected page with null student ids.
                sendPageAnswerInfo(null);
            }
        });
        addView(mViewPagerSlide, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height / 2));
        // An exact measure makes the pager create its pages now. The floor of 1 keeps the spec
        // from being 0 for zero sizes.
        mViewPagerSlide.measure(MeasureSpec.makeMeasureSpec(Math.max(width, 1), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.max(height / 2, 1), MeasureSpec.EXACTLY));
        // Starts hidden, matching mOpen being false.
        setVisibility(GONE);
    }

    public boolean isOpen() {
        return mOpen;
    }

    public void openOrCloseMaterialTask() {
        mOpen = !mOpen;
        setVisibility(mOpen ? VISIBLE : GONE);
        mOpenListener.onOpenChange(mOpen);
        // The activity hook runs only on opening.
        if (mOpen) mActivity.onMaterialOpened();
    }

    public void resetStemHeight() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            // Restores the panel to half the construction height. Nothing happens before the panel
            // has layout params.
            lp.height = mHeight / 2;
            setLayoutParams(lp);
        }
    }

    public int getScrollHeight() {
        // Returns 0 while closed, so a closed panel adds no scroll height.
        return mOpen ? mHeight / 2 : 0;
    }

    public ViewPagerSlide getViewPagerSlide() {
        return mViewPagerSlide;
    }

    public SynImagePagerViewGroup getCurrMaterialPage() {
        return mAdapter.getHandwritingViewPagerGroup(mViewPagerSlide.getCurrentItem());
    }

    public HandWritingView getCurrentHandWritingView() {
        SynImagePagerViewGroup page = getCurrMaterialPage();
        return page == null ? null : page.getCurrentWriteHandWritingView();
    }

    public boolean currentItemScratchVisible() {
        SynImagePagerViewGroup page = getCurrMaterialPage();
        return page != null && page.isScratchPaperVisible();
    }

    public void setScratchVisible(boolean visible) {
        SynImagePagerViewGroup page = getCurrMaterialPage();
        if (page != null) page.setScratchPaperVisible(visible);
    }

    public void changeMaterialPage(boolean next) {
        // Moves past either end are ignored, for example next on the last page.
        int item = mViewPagerSlide.getCurrentItem() + (next ? 1 : -1);
        if (item >= 0 && item < mAdapter.getCount()) mViewPagerSlide.setCurrentItem(item);
    }

    public void noteHasChange() {
        mNoteChange = true;
    }

    /**
     * A draft change marks the scratch layer, otherwise the main notes. The no-argument form
     * always marks the main notes.
     */
    public void noteHasChange(boolean isDraft) {
        if (isDraft) mDraftChange = true;
        else mNoteChange = true;
    }

    public void sendScaleInfo() {
        SynImagePagerViewGroup page = getCurrMaterialPage();
        if (page != null) page.sendScale2();
    }

    public void sendPageAnswerInfo(String stuIds) {
        SynImagePagerViewGroup page = getCurrMaterialPage();
        if (page == null) return;
        // The true flag, the page index, the main strokes, the scroll offsets, the scratch
        // visibility and the scratch strokes all come from the current page.
        ChannelPageInfoBean bean = new ChannelPageInfoBean(mTaskId, true, mViewPagerSlide.getCurrentItem(),
                page.getHandWritingStokes(), page.getScrollX(), page.getScrollY(), page.isScratchPaperVisible(),
                page.getScratchHandWritingStokes());
        // Attaches the page's zoom and position ratios from getScaleBean.
        bean.setScaleBean(page.getScaleBean());
        SynChannelManager.getInstance().sendOnePageInfo(bean, stuIds);
    }

    /** Saves the teacher's notes on the material pages (1-based page numbers) when they changed. */
    public void saveImageNote(String taskId, MaterialInfoEntity entity) {
        // Nothing is written when neither flag is set.
        if (!mNoteChange && !mDraftChange) return;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            SynImagePagerViewGroup page = mAdapter.getHandwritingViewPagerGroup(i);
            mNotePresenter.saveImagePageChange(i + 1, page.getHandWritingStokes(), false);
            // The main strokes of all pages are saved whenever either flag is set, but scratch
            // strokes only after a draft change.
            if (mDraftChange) mNotePresenter.saveImagePageChange(i + 1, page.getScratchHandWritingStokes(), true);
        }
        // Runs once, after every page has been passed to saveImagePageChange.
        mNotePresenter.saveImageNote(taskId, entity);
        // The flags are cleared only after saving, so a second call without new changes writes
        // nothing.
        mNoteChange = false;
        mDraftChange = false;
    }
}
