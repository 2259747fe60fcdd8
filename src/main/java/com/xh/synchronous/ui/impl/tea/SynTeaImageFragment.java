/*
 * A teacher-side fragment that shows one student's answer pages in a sliding ViewPager, with one
 * SynImagePagerViewGroup per page, and keeps those pages in step with the class channel, an
 * optional recording listener and local storage. Selecting a page, changing scale and toggling
 * scratch paper are sent out through SynChannelManager. When a recordListener is set, the same
 * events are also passed to it with the page index. Handwriting callbacks set the note and draft
 * change flags, and loading a new student clears them; saveImageNote and saveLocalReplyCache read
 * these flags to decide what to save or upload. Most methods find the current page by taking the
 * pager child at getCurrentItem(), so the code treats child index and page position as the same
 * number.
 */
package com.xh.synchronous.ui.impl.tea;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.alexvasilkov.gestures.views.GestureFrameLayout;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.CollectAnswerBean;
import com.xh.business_module.db.MaterialInfoDetailEntity;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.ScreenshotBean;
import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.business_module.db.SimpleAnswerUrlBean;
import com.xh.business_module.notemanager.bean.RecoverNoteCache;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.ChannelPageInfoBean;
import com.xh.business_module.synchronous.bean.StudentScoreChannelBean;
import com.xh.business_module.synchronous.bean.SynScaleInfoBean;
import com.xh.business_module.synchronous.bean.SynchronousBean;
import com.xh.business_module.synchronous.manager.OnHandsUpStatusHelper;
import com.xh.business_module.synchronous.manager.SynChannelManager;
import com.xh.business_module.upload.manager.ScreenshotManager;
import com.xh.comm.bean.channel.SynScratchPaperVisible;
import com.xh.comm.weiget.ViewPagerSlide;
import com.xh.common.log.HLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ViewHandler;
import com.xh.common.widget.IndicatorView;
import com.xh.synchronous.manager.MicroRecordManager;
import com.xh.synchronous.manager.SaveAnswerNoteManager;
import com.xh.synchronous.ui.impl.SynTeaActivity;
import com.xh.synchronous.ui.impl.base.SynImageFragment;
import com.xh.synchronous.weiget.SynImagePagerViewGroup;
import com.xh.tea.bean.req.TeacherReplyReqBean;
import com.xh.tea.manager.RestoreStrokesManager;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.zhitongyunle.xh_handwriting.HandWritingView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 老师端图片列表
 */
public class SynTeaImageFragment extends SynImageFragment implements ViewPager.OnPageChangeListener,
        ViewPagerSlide.OnViewPagerScrollListener {
    /**
     * Log tag used with HLog in notifyStuSyn and saveLocalReplyCache.
     */
    private static final String TAG = SynTeaImageFragment.class.getSimpleName();
    /**
     * Set to true only by showMaterialInfo when the material has at least one image; otherwise it
     * keeps its previous value.
     */
    private boolean mIsHasMaterial;
    /**
     * Number of material images, recorded together with mIsHasMaterial.
     */
    private int mMaterialPageSize;
    /**
     * Receives page, stroke, scale and handwriting-view events for recording; while it is null, no
     * recording calls are made except through per-page listeners that were installed earlier.
     */
    private MicroRecordManager.IRecordListener recordListener;
    /**
     * Set by saveImagePageChange and cleared in initStudentAnswer, so each student starts out
     * unchanged.
     */
    private boolean mIsNoteChange;// 笔记是否发生改变
    private boolean mIsDraftChange;// 草稿是否发生改变
    /**
     * Starts as true; while true, selecting a page sends that page's answer info, and setLock
     * copies the value to every page.
     */
    private boolean lock = true;

    @Override
    public void sendPageAnswerInfo(String stuId) {
        // The work runs in call() of an AbstractRxAsyncTask; the empty-string result is ignored by
        // onResult.
        new AbstractRxAsyncTask<String>() {
            @Override
            protected String call() {
                // Any failure while reading the current page (for example, no child at the current
                // index) is printed and swallowed, so the score step below still runs.
                try {
                    int pageIndex = mViewPagerSlide.getCurrentItem();
                    SynImagePagerViewGroup viewGroup = (SynImagePagerViewGroup) mViewPagerSlide.getChildAt(pageIndex);
                    // Bundles the current page's strokes, scroll offsets, scratch-paper visibility
                    // and scratch strokes, then adds the scale and image ratio before sending it
                    // to stuId; callers in this class pass null.
                    ChannelPageInfoBean pageInfoBean = new ChannelPageInfoBean(mTaskId, false, pageIndex,
                            viewGroup.getHandWritingStokes(), viewGroup.getScrollX(), viewGroup.getScrollY(),
                            viewGroup.isScratchPaperVisible(), viewGroup.getScratchHandWritingStokes());
                    pageInfoBean.setScaleBean(viewGroup.getScaleBean());
                    pageInfoBean.setImageRatioBean(viewGroup.getImageRatioBean());
                    SynChannelManager.getInstance().sendOnePageInfo(pageInfoBean, stuId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only when mSynchronousType is 8 is the stored final score of mSynStuId also sent
                // to the same target.
                if (mSynchronousType == 8) {
                    SynChannelManager.getInstance().teacherSendOneStudentFinalScore(new StudentScoreChannelBean(mTaskId, mSynStuId, mStudentScore), stuId);
                }
                return "";
            }

            @Override
            protected void onResult(String str) {
            }
        }.execute();
    }

    @Override
    public void initView() {
        // The page listeners are attached after the base view setup has run.
        super.initView();
        setPageChangeListener();
    }

    public void sendScale() {
        // Forwards to the current page only; does nothing if no child exists at that index.
        int pageIndex = mViewPagerSlide.getCurrentItem();
        SynImagePagerViewGroup viewGroup = (SynImagePagerViewGroup) mViewPagerSlide.getChildAt(pageIndex);
        if (viewGroup != null)
            viewGroup.sendScale2();
    }

    public void setLock(boolean lock) {
        // The stored value is read later by onPageSelected; only children that exist now receive
        // it, so pages added later are not updated here.
        this.lock = lock;
        for (int i = 0; i < mViewPagerSlide.getChildCount(); i++) {
            SynImagePagerViewGroup viewGroup = (SynImagePagerViewGroup) mViewPagerSlide.getChildAt(i);
            viewGroup.setLock(lock);
        }
    }

    public void setScrolling(boolean scrolling) {
        // Passes the scrolling state to the current page only; a missing child is ignored.
        int pageIndex = mViewPagerSlide.getCurrentItem();
        SynImagePagerViewGroup viewGroup = (SynImagePagerViewGroup) mViewPagerSlide.getChildAt(pageIndex);
        if (viewGroup != null)
            viewGroup.setScrolling(scrolling);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Reports the new position and child count before the try block, so this call still
        // happens if the view work below throws.
        OnHandsUpStatusHelper.getInstance().setPageChange(position, mViewPagerSlide.getChildCount());
        try {
            mIndicatorView.setSelectedIndex(position);
            // Every child is visited: the selected one is fitted to width, marked selected, gets
            // its handwriting tool rebound at once (delay 0), and sends its answer info when lock
            // is true; all others are deselected.
            for (int i = 0; i < mViewPagerSlide.getChildCount(); i++) {
                SynImagePagerViewGroup viewGroup = (SynImagePagerViewGroup) mViewPagerSlide.getChildAt(i);
                if (i == position) {
                    viewGroup.firstFitImageToWidth();
                    viewGroup.setSelected(true);
                    resetHandwritingTool(position, false);
                    if (lock)
                        sendPageAnswerInfo(null);
                } else {
                    viewGroup.setSelected(false);
                }
            }
            // Runs after the loop, so the recorder is rebound to the page that has just been
            // selected.
            callPageSelect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing without a recorder; otherwise it rebinds the handwriting views and reports the
     * page index, then that page's ratioX, ratioY and scale.
     */
    private void callPageSelect() {
        if (recordListener == null)
            return;
        int pageIndex = mViewPagerSlide.getCurrentItem();
        SynImagePagerViewGroup viewGroup = (SynImagePagerViewGroup) mViewPagerSlide.getChildAt(pageIndex);
        bindHandWritingView(viewGroup);
        recordListener.onPageChange(pageIndex);
        SynScaleInfoBean scaleBean = viewGroup.getScaleBean();
        recordListener.onScaleChange(scaleBean.getRatioX(), scaleBean.getRatioY(), scaleBean.getScale(), pageIndex);
    }

    /**
     * Installs one ImageStateListener on each existing page, each tied to its own page index.
     */
    private void setUpPageRecordListener() {
        if (recordListener == null)
            return;
        for (int i = 0; i < mViewPagerSlide.getChildCount(); i++) {
            SynImagePagerViewGroup viewGroup = (SynImagePagerViewGroup) mViewPagerSlide.getChildAt(i);
            // A final copy of i, so each anonymous listener reports its own page and not the last
            // loop value.
            int pageIndex = i;
            viewGroup.setStateChangeListener(new SynImagePagerViewGroup.ImageStateListener() {
                @Override
                public void onImageLoad(Bitmap bitmap, Rect rect) {
                    recordListener.onPageImageLoad(bitmap, rect, pageIndex);
                }

                @Override
                public void onStrokeLoad(String stroke) {
                    // Whether a stroke load counts as draft or main is decided by the scratch
                    // visibility at the moment the stroke loads.
                    if (viewGroup.isScratchPaperVisible()) {
                        recordListener.onDraftStrokeLoad(stroke, pageIndex);
                    } else {
                        recordListener.onStrokeLoad(stroke, pageIndex);
                    }
                }

                @Override
                public void onScaleChange(float scale, float ratioX, float ratioY) {
                    // The page reports scale first, but the recorder takes ratioX, ratioY and then
                    // scale, so the arguments are reordered here.
                    recordListener.onScaleChange(ratioX, ratioY, scale, pageIndex);
                }
            });

        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Any change in scroll state cancels the geometry view on both the main and the scratch
        // handwriting of the current page.
        SynImagePagerViewGroup viewGroup = (SynImagePagerViewGroup) mViewPagerSlide.getChildAt(mViewPagerSlide.getCurrentItem());
        viewGroup.getHandWritingView().cancelGeometryView();
        viewGroup.getTeaHandWritingScratch().cancelGeometryView();
    }

    @Override
    protected void setPageChangeListener() {
        // This fragment registers for both the standard page-change callbacks and the
        // ViewPagerSlide scroll callbacks.
        mViewPagerSlide.addOnPageChangeListener(this);
        mViewPagerSlide.addScrollListener(this);
    }

    /**
     * 老师端请求材料成功回调方法
     *
     * @param materialInfoEntity 请求成功的数据
     */
    @Override
    public void initTeaDataLayout(MaterialInfoEntity materialInfoEntity) {
        super.initTeaDataLayout(materialInfoEntity);
        // After the base layout is built, the tool for page 0 is rebound with the 1000 ms delay,
        // giving the pages time to appear.
        resetHandwritingTool(0, true);
    }

    @Override
    protected void initPagerData(int position) {
        super.initPagerData(position);
        // When recording, the recorder gets the current page's views, then onDataInit, then the
        // page index, and only after that are the per-page listeners installed.
        if (recordListener != null) {
            int pageIndex = mViewPagerSlide.getCurrentItem();
            bindHandWritingView((SynImagePagerViewGroup) mViewPagerSlide.getChildAt(pageIndex));
            recordListener.onDataInit();
            recordListener.onPageChange(pageIndex);
            setUpPageRecordListener();
        }
        // The indicator shows mPageSize dots, and clicking dot n moves the pager to item n.
        mIndicatorView.setTotalCount(mPageSize, new IndicatorView.IIndicatorClickObserver() {
            @Override
            public void onIndicatorClick(int index) {
                mViewPagerSlide.setCurrentItem(index);
            }
        });
    }

    /**
     * The main handwriting view is always reported; the draft view is reported only while scratch
     * paper is visible.
     */
    private void bindHandWritingView(SynImagePagerViewGroup viewGroup) {
        recordListener.onHandWritingChange(viewGroup.getHandWritingView());
        if (viewGroup.isScratchPaperVisible())
            recordListener.onDraftHandWritingChange(viewGroup.getTeaHandWritingScratch());
    }

    public void recordHandWritingClear() {
        // Tells the recorder whether the clear applies to the scratch layer, based on the current
        // page.
        if (recordListener != null)
            recordListener.onClearStroke(isScratchVisible());
    }

    /**
     * 老师端请求学生作答成功回调方法
     *
     * @param allAnswer    所有学生答案
     * @param studentIndex 学生位置
     * @param studentName  学生姓名
     * @param isRead       是否已批改
     * @param simpleScore  最终得分
     */
    @Override
    public void initStudentAnswer(boolean isPeriodicReportManualIssue, List<SimpleAnswerInfoBean> allAnswer, int studentIndex,
                                  String studentName, String studentAvatar, boolean isRead, int simpleScore) {
        super.initStudentAnswer(isPeriodicReportManualIssue, allAnswer, studentIndex, studentName, studentAvatar, isRead, simpleScore);
        // The score is stored before setFinalScoreText, which also sends this score over the
        // channel.
        mStudentScore = simpleScore;
        mIsNoteChange = false;
        mIsDraftChange = false;
        // Rebinds page 0's tool after a 1000 ms delay, because the new answer's pages are only
        // just being built.
        resetHandwritingTool(0, true);
        if (getActivity() != null)
            ((SynTeaActivity) getActivity()).setStudentInfo(studentIndex, studentName, studentAvatar, isRead, simpleScore);
        setFinalScoreText(simpleScore, false);
    }

    /**
     * 老师端请求收藏数据成功回调方法
     */
    @Override
    public void initCollectDataLayoutByTea(CollectAnswerBean collectAnswerBean) {
        super.initCollectDataLayoutByTea(collectAnswerBean);
        resetHandwritingTool(0, true);
    }

    // 重置手写菜单
    private void resetHandwritingTool(final int currentItem, boolean delay) {
        // Runs on the main thread after 1000 ms when delay is true, otherwise with 0 ms; for
        // example, onPageSelected(2) rebinds page 2 at once.
        ViewHandler.runOnMainDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (getActivity() != null) {
                        SynTeaActivity activity = (SynTeaActivity) getActivity();
                        // The page is taken from the adapter by index, not from the pager's
                        // children.
                        SynImagePagerViewGroup groupAt = mSimpleCorrectAdapter.getHandwritingViewPagerGroup(currentItem);
                        if (groupAt != null) {
                            // Only the layer currently being written (main or scratch) is bound,
                            // as a single-element list.
                            activity.bindingHandwritingViews(Collections.singletonList(groupAt.getCurrentWriteHandWritingView()), false, groupAt.isScratchPaperVisible());
                            // Drawing is enabled on both layers, whichever one was bound.
                            groupAt.getHandWritingView().setCanDraw(true);
                            groupAt.getTeaHandWritingScratch().setCanDraw(true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, delay ? 1000 : 0);
    }

    /**
     * 老师端请求同步答案后，如果接口失败，需要回调告诉页面数据同步失败
     *
     * @param isSuccess 接口是否成功
     */
    @Override
    public void notifyStuSyn(boolean isSuccess) {
        // On success the activity is told loading is done (with a timestamp in the log); on
        // failure it is asked to change student data. Both are skipped when detached.
        if (isSuccess) {
            if (getActivity() != null) {
                HLog.d(TAG, "notifyStuSyn: 教师涂鸦同步成功时间：" + System.currentTimeMillis());
                ((SynTeaActivity) getActivity()).loadDataDone();
            }
        } else {
            if (getActivity() != null)
                ((SynTeaActivity) getActivity()).changeStuData();
        }
    }

    /**
     * 当前页手写是否处于可编辑的几何模式
     *
     * @return true：可编辑 false：不可编辑
     */
    @Override
    public boolean isGeometryEditable() {
        // Returns false when the current page has no active handwriting view.
        int pageIndex = mViewPagerSlide.getCurrentItem();
        SynImagePagerViewGroup viewGroup = (SynImagePagerViewGroup) mViewPagerSlide.getChildAt(pageIndex);
        HandWritingView handWritingView = viewGroup.getCurrentWriteHandWritingView();
        if (handWritingView == null)
            return false;
        return handWritingView.isGeometryEditable();
    }

    /**
     * 老师端显示材料
     *
     * @param materialInfoEntity 材料信息
     */
    @Override
    public void showMaterialInfo(MaterialInfoEntity materialInfoEntity) {
        // Does nothing once the fragment is detached; a null entity is also ignored after this
        // check.
        if (getActivity() == null)
            return;
        SynTeaActivity mainActivity = (SynTeaActivity) getActivity();
        if (materialInfoEntity != null) {
            mainActivity.showMaterialInfo(materialInfoEntity);
            List<MaterialInfoDetailEntity> fileList = materialInfoEntity.getImages();
            // A null or empty image list leaves mIsHasMaterial and mMaterialPageSize unchanged.
            if (fileList != null && fileList.size() > 0) {
                mIsHasMaterial = true;
                mMaterialPageSize = fileList.size();
            }
        }
    }

    /**
     * 控制草稿纸可见
     */
    @Override
    public void setScratchVisible(boolean visible) {
        // Toggles scratch paper on the current page, rebinds the recorder so the draft view is
        // reported when shown, and sends the new visibility with the task id and page index.
        if (mViewPagerSlide != null) {
            int pageIndex = mViewPagerSlide.getCurrentItem();
            SynImagePagerViewGroup viewGroup = (SynImagePagerViewGroup) mViewPagerSlide.getChildAt(pageIndex);
            if (viewGroup != null) {
                viewGroup.setScratchPaperVisible(visible);
                if (recordListener != null) {
                    bindHandWritingView(viewGroup);
                    recordListener.onDraftHandWiringVisible(visible);
                }
                SynChannelManager.getInstance().sendScratchPaperVisible(new SynScratchPaperVisible(mTaskId, pageIndex, visible));
            }
        }
    }

    public boolean isScratchVisible() {
        // Returns false when there is no child at the current index.
        int pageIndex = mViewPagerSlide.getCurrentItem();
        SynImagePagerViewGroup viewGroup = (SynImagePagerViewGroup) mViewPagerSlide.getChildAt(pageIndex);
        if (viewGroup == null)
            return false;
        return viewGroup.isScratchPaperVisible();
    }

    /**
     * 标记答案图片笔记或草稿已改变
     *
     * @param position        改变页码
     * @param isScratchChange 是否草稿
     */
    public void saveImagePageChange(int position, boolean isScratchChange) {
        // The position argument is not used; each call sets exactly one flag, picked by
        // isScratchChange.
        if (!isScratchChange)
            mIsNoteChange = true;
        else
            mIsDraftChange = true;
    }

    /**
     * 保存图片笔记
     */
    public void saveImageNote() {
        // 收藏不保存手写
        if (mIsFromCollect)
            return;
        // If either flag is set, the main strokes of every page are saved, with pages numbered
        // from 1 (child 0 becomes page 1).
        if (mIsNoteChange || mIsDraftChange) {
            for (int i = 0; i < mViewPagerSlide.getChildCount(); i++) {
                SynImagePagerViewGroup viewGroup = (SynImagePagerViewGroup) mViewPagerSlide.getChildAt(i);
                presenter.saveImagePageChange(i + 1, viewGroup.getHandWritingStokes(), false);
            }
        }
        // Scratch strokes are saved only when the draft flag is set.
        if (mIsDraftChange) {
            for (int i = 0; i < mViewPagerSlide.getChildCount(); i++) {
                SynImagePagerViewGroup viewGroup = (SynImagePagerViewGroup) mViewPagerSlide.getChildAt(i);
                presenter.saveImagePageChange(i + 1, viewGroup.getTeaHandWritingScratch().getStrokes(), true);
            }
        }
        // 保存笔记
        presenter.saveImageNote(mTaskId, material);
    }

    @Override
    public void bindingToToggleView(boolean isFlacs, GestureFrameLayout toggleView, List<HandWritingView> extraViews) {
    }

    public void changeStuAnswer(SynchronousBean synchronousBean) {
        // The reply-change flag is cleared first, so it stays false even if the early return below
        // is taken.
        mReplyIsChange = false;
        List<String> replyStrokeList = new ArrayList<>();
        SynImagePagerViewGroup viewGroup = (SynImagePagerViewGroup) mViewPagerSlide.getChildAt(mViewPagerSlide.getCurrentItem());
        if (viewGroup == null)
            return;
        // The current page's gesture state is reset before its reply is loaded through the
        // adapter.
        viewGroup.getGestureFrameLayout().getController().resetState();
        SimpleAnswerUrlBean answerUrlBean = viewGroup.getAnswerUrlBean();
        String replyImagePkg = mSimpleCorrectAdapter.loadReply(answerUrlBean);
        // The reply package returned by loadReply is stored in the bean as a one-element list,
        // together with the current score and image ratio.
        replyStrokeList.add(replyImagePkg);
        synchronousBean.setUnSendReplyStrokesList(replyStrokeList);
        synchronousBean.setSimpleScore(mStudentScore);
        synchronousBean.setImageRatioBean(viewGroup.getImageRatioBean());
    }

    public void saveCollectStroke() {
        // Only runs when mSynchronousType is 8.
        if (mSynchronousType != 8)
            return;
        // 收藏需要保存笔记
        for (int i = 0; i < mViewPagerSlide.getChildCount(); i++) {
            SynImagePagerViewGroup viewGroup = (SynImagePagerViewGroup) mViewPagerSlide.getChildAt(i);
            HandWritingView handWritingView = viewGroup.getHandWritingView();
            // Saves each page's main strokes by 0-based child index; scratch strokes are not saved
            // here.
            SaveAnswerNoteManager.saveCollectNote(mTaskId, mFavoId, handWritingView.getStrokes(), i);
        }
        LogUtils.e("cb", "mAreaHeight:" + mAreaHeight + "___mAreaWidth:" + mAreaWidth);
        // After all pages are saved, the upload service is started with the classroom name and the
        // area height and width.
        StartServiceHelper.getInstance().startCollectStopSyncUploadCacheService(mTaskId, mFavoId, ClassRoomConfig.getInstance().getClassroomName(), mAreaHeight, mAreaWidth, mIsFromCollect);
    }

    @Override
    public void saveLocalReplyCache(boolean isHandUp, int requestAnswerTag) {
        // Only runs when mSynchronousType is 8.
        if (mSynchronousType != 8)
            return;
        HLog.d(TAG, "saveLocalReplyCache: isNoteChange=" + mIsNoteChange + " isDraftChange=" + mIsDraftChange +
                " isSaveAndSendReply=" + isHandUp + " nextTag=" + requestAnswerTag);
        // With no note, draft or reply change, the end message is sent straight away with the tag;
        // onMsgEvent then treats this as if an upload had finished.
        if (!mIsNoteChange && !mIsDraftChange && !mReplyIsChange) {
            ContextMessage.sendMsg("action_teacher_syn_single_upload_reply_files_end", requestAnswerTag);
            return;
        }
        List<TeacherReplyReqBean.ReplyListBean.IndexesBean> indexesBeanList = new ArrayList<>();
        // Pages whose getIndexBean returns null for mSynStuId are left out of the list.
        for (int i = 0; i < mViewPagerSlide.getChildCount(); i++) {
            SynImagePagerViewGroup viewGroup = (SynImagePagerViewGroup) mViewPagerSlide.getChildAt(i);
            TeacherReplyReqBean.ReplyListBean.IndexesBean indexBean = viewGroup.getIndexBean(mSynStuId);
            if (indexBean == null)
                continue;
            indexesBeanList.add(indexBean);
        }
        // The thumbnail always comes from page 0; if there are no pages, the method returns
        // without sending the end message.
        SynImagePagerViewGroup viewGroup = (SynImagePagerViewGroup) mViewPagerSlide.getChildAt(0);
        if (viewGroup == null)
            return;
        View thumbnail = viewGroup.getThumbView();
        // The final score is read from the activity rather than from mStudentScore; nothing is
        // saved when the fragment is detached.
        if (getActivity() != null)
            presenter.saveThumbnailPath(isHandUp, requestAnswerTag, thumbnail, ((SynTeaActivity) getActivity()).getFinalScore(), indexesBeanList, mSynStuId);
    }

    /**
     * Should be set before initPagerData, because that is where the per-page listeners are
     * installed.
     */
    public void setRecordListener(MicroRecordManager.IRecordListener recordListener) {
        this.recordListener = recordListener;
    }

    /**
     * 接收订阅
     */
    @Override
    public void onMsgEvent(String action, Object object) {
        // The base class handles the action first; then at most one branch of the chain below
        // runs.
        super.onMsgEvent(action, object);
        if ("recover_note_cache_success".equals(action)) {
            // Starts one recover service per page, indexed from 0.
            for (int i = 0; i < mViewPagerSlide.getChildCount(); i++) {
                StartServiceHelper.getInstance().startCollectRecoverOnePageNoteService(mTaskId, mFavoId, i, false, mIsFromCollect);
            }
        } else if ("recover_current_page_handwriting".equals(action)) {
            RecoverNoteCache cache = (RecoverNoteCache) object;
            int pageNum = cache.getPageNo();
            String finalHandWrite = cache.getHandWrite();
            // The cache's page number is used directly as the child index; a missing child is
            // skipped.
            SynImagePagerViewGroup viewGroup = (SynImagePagerViewGroup) mViewPagerSlide.getChildAt(pageNum);
            if (viewGroup != null)
                RestoreStrokesManager.getInstance().imgRestoreTotalStrokes(viewGroup.getHandWritingView(),
                        finalHandWrite, viewGroup.getDecodeImageWidth(), viewGroup.getDecodeImageHeight());
        } else if ("handwriting_callback_data_action".equals(action)) {
            // Marks the current page changed, using the scratch visibility to pick the draft or
            // note flag.
            saveImagePageChange(mViewPagerSlide.getCurrentItem() + 1, isScratchVisible());
        } else if ("action_teacher_syn_single_upload_reply_files_end".equals(action)) {
            Integer result = (Integer) object;
            // Only results 1 and 2 trigger querySingleStudentAnswer, which receives that same
            // value; for example, a tag of 1 sent by saveLocalReplyCache ends up here.
            if (result == 1 || result == 2) {
                querySingleStudentAnswer(result);
            }
        }
        // This check is separate from the chain above, so it is tested for every action.
        if ("action_create_callback_suc".equals(action)) {
            ScreenshotBean screenshotBean = (ScreenshotBean) object;
            View view = mViewPagerSlide.getChildAt(mViewPagerSlide.getCurrentItem());
            // Screenshots the current page's child view.
            ScreenshotManager.startScreenShot(view, screenshotBean);
        }
    }

    @Override
    public void setClickAndWriteEnable(boolean onlyClickEnable, boolean clickAndWriteEnable) {
        try {
            SynTeaActivity activity = (SynTeaActivity) getActivity();
            if (activity != null) {
                activity.setChangeAnswerEnable(onlyClickEnable);
                SynImagePagerViewGroup viewGroup = (SynImagePagerViewGroup) mViewPagerSlide.getChildAt(mViewPagerSlide.getCurrentItem());
                if (viewGroup != null) {
                    viewGroup.getHandWritingView().setCanDraw(clickAndWriteEnable);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setFinalScoreText(int count, boolean flacs) {
        super.setFinalScoreText(count, flacs);
        // Every score update is also sent over the channel for mSynStuId, with a null target.
        SynChannelManager.getInstance().teacherSendOneStudentFinalScore(new StudentScoreChannelBean(mTaskId, mSynStuId, count), null);
    }

    @Override
    public void onImageLoadSuccess() {
        // Each successful image load sends the current page's answer info, whichever page's image
        // finished loading.
        sendPageAnswerInfo(null);
    }
}
