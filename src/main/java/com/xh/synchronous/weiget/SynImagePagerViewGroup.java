/*
 * A single pager page. An image and a handwriting view share a zoomable GestureFrameLayout, and a
 * scratch handwriting view sits above it, outside the zoom layer, so the main strokes zoom with
 * the image and the scratch strokes do not. setAnswerUrlBean loads the bean's reply strokes and
 * starts a background download of its URL. onResult applies the bitmap only if the bean still
 * holds that URL, then records the bitmap's size and notifies both listeners. Zoom is reported as
 * position ratios plus zoom through getScaleBean. Strokes are read back into the bean by
 * getAnswerUrlBean, or into a correction entry by getIndexBean.
 */
package com.xh.synchronous.weiget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alexvasilkov.gestures.State;
import com.alexvasilkov.gestures.views.GestureFrameLayout;
import com.xh.business_module.db.SimpleAnswerUrlBean;
import com.xh.business_module.synchronous.bean.ImageRatioBean;
import com.xh.business_module.synchronous.bean.SynScaleInfoBean;
import com.xh.business_module.synchronous.manager.SynChannelManager;
import com.xh.comm.weiget.SyncHandWritingView;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ContextMessage;
import com.xh.tea.bean.req.TeacherReplyReqBean;
import com.zhitongyunle.xh_handwriting.HandWritingView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One page of the image pager: the answer (or material) image inside a zoomable frame, the
 * teacher's handwriting over it and a scratch-paper layer on top.
 */
public class SynImagePagerViewGroup extends FrameLayout {
    public interface ImageStateListener {
        void onImageLoad(Bitmap bitmap, Rect rect);

        void onStrokeLoad(String stroke);

        void onScaleChange(float scale, float ratioX, float ratioY);
    }

    public interface OnImageLoadedListener {
        void onImageLoaded(SynImagePagerViewGroup page);
    }

    private final int mPageIndex;
    private final boolean mIsMaterial;
    private final GestureFrameLayout mGestureFrameLayout;
    private final FrameLayout mContent;
    private final ImageView mImageView;
    private final SyncHandWritingView mHandWritingView;
    private final SyncHandWritingView mScratchView;
    private SimpleAnswerUrlBean mAnswerUrlBean;
    private ImageStateListener mStateListener;
    private OnImageLoadedListener mOnImageLoadedListener;
    /**
     * Starts true; sendScale2 sends only while this is true and mScrolling is false.
     */
    private boolean mLock = true;
    private boolean mScrolling;
    /**
     * Pixel size of the last applied bitmap; 0 until an image has loaded.
     */
    private int mDecodeWidth;
    private int mDecodeHeight;
    private final int mAreaWidth;
    private final int mAreaHeight;

    public SynImagePagerViewGroup(Context context, int pageIndex, SimpleAnswerUrlBean answerUrlBean,
                                  int areaWidth, int areaHeight, boolean isMaterial) {
        super(context);
        mPageIndex = pageIndex;
        mIsMaterial = isMaterial;
        mAreaWidth = areaWidth;
        mAreaHeight = areaHeight;
        mGestureFrameLayout = new GestureFrameLayout(context);
        mContent = new FrameLayout(context);
        mImageView = new ImageView(context);
        // FIT_START keeps the image at the top-left of the content frame, the same origin as the
        // handwriting view stacked over it.
        mImageView.setScaleType(ImageView.ScaleType.FIT_START);
        mContent.addView(mImageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mHandWritingView = new SyncHandWritingView(context);
        mContent.addView(mHandWritingView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mGestureFrameLayout.addView(mContent, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mGestureFrameLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Added to this frame, not to mContent, so it sits above the gesture layer and is not
        // zoomed.
        mScratchView = new SyncHandWritingView(context);
        mScratchView.setVisibility(GONE);
        addView(mScratchView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Material pages switch both writing views to the material callback action.
        if (isMaterial) {
            mHandWritingView.setCallbackAction(SyncHandWritingView.ACTION_MATERIAL);
            mScratchView.setCallbackAction(SyncHandWritingView.ACTION_MATERIAL);
        }
        mImageView.setOnClickListener(v -> ContextMessage.sendMsg("image_note_click", "SynImagePagerViewGroup"));
        mGestureFrameLayout.getController().addOnStateChangeListener(new com.alexvasilkov.gestures.GestureController.OnStateChangeListener() {
            @Override
            public void onStateChanged(State state) {
                // Each gesture state change is reported as zoom plus position ratios; nothing
                // happens if no listener is set.
                if (mStateListener != null) {
                    SynScaleInfoBean bean = getScaleBean();
                    mStateListener.onScaleChange(bean.getScale(), bean.getRatioX(), bean.getRatioY());
                }
            }

            @Override
            public void onStateReset(State oldState, State newState) {
            }
        });
        // Runs last so all views exist. No state listener is set yet, so the constructor never
        // triggers onStrokeLoad.
        setAnswerUrlBean(answerUrlBean);
    }

    public void setOnImageLoadedListener(OnImageLoadedListener listener) {
        mOnImageLoadedListener = listener;
    }

    public int getPageIndex() {
        return mPageIndex;
    }

    public boolean isMaterial() {
        return mIsMaterial;
    }

    public void setAnswerUrlBean(SimpleAnswerUrlBean answerUrlBean) {
        mAnswerUrlBean = answerUrlBean;
        mHandWritingView.setStrokes(answerUrlBean == null ? null : answerUrlBean.getReplyStrokes());
        // A null bean or URL leaves the previous image in place, although the strokes are still
        // replaced.
        if (answerUrlBean != null && answerUrlBean.getUrl() != null) {
            loadImage(answerUrlBean.getUrl());
        }
        // Reports the strokes read back from the view, not the bean's raw string.
        if (mStateListener != null) mStateListener.onStrokeLoad(mHandWritingView.getStrokes());
    }

    private void loadImage(String url) {
        new AbstractRxAsyncTask<Bitmap>() {
            @Override
            protected Bitmap call() {
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                    // Connect and read each have a 3-second limit. Any exception, a timeout
                    // included, yields null, and onResult then ignores it.
                    c.setConnectTimeout(3000);
                    c.setReadTimeout(3000);
                    try (InputStream in = c.getInputStream()) {
                        // decodeStream returns null for data it cannot decode, which onResult also
                        // ignores.
                        return BitmapFactory.decodeStream(in);
                    } finally {
                        // Disconnects whether decoding returns or throws.
                        c.disconnect();
                    }
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onResult(Bitmap bitmap) {
                // Drops results for a URL that was replaced during the download, so a late
                // response cannot overwrite a newer image.
                if (bitmap == null || mAnswerUrlBean == null || !url.equals(mAnswerUrlBean.getUrl())) return;
                mDecodeWidth = bitmap.getWidth();
                mDecodeHeight = bitmap.getHeight();
                mImageView.setImageBitmap(bitmap);
                if (mStateListener != null) mStateListener.onImageLoad(bitmap, new Rect(0, 0, mDecodeWidth, mDecodeHeight));
                if (mOnImageLoadedListener != null) mOnImageLoadedListener.onImageLoaded(SynImagePagerViewGroup.this);
            }
        }.execute();
    }

    public SimpleAnswerUrlBean getAnswerUrlBean() {
        // Copies the current strokes into the bean before returning it; returns null when no bean
        // was set.
        if (mAnswerUrlBean != null) mAnswerUrlBean.setReplyStrokes(mHandWritingView.getStrokes());
        return mAnswerUrlBean;
    }

    public boolean isScratchPaperVisible() {
        return mScratchView.getVisibility() == VISIBLE;
    }

    public void setScratchPaperVisible(boolean visible) {
        mScratchView.setVisibility(visible ? VISIBLE : GONE);
    }

    public String getHandWritingStokes() {
        return mHandWritingView.getStrokes();
    }

    public String getScratchHandWritingStokes() {
        return mScratchView.getStrokes();
    }

    public SynScaleInfoBean getScaleBean() {
        State state = mGestureFrameLayout.getController().getState();
        // The gesture offset is divided by the page size, floored at 1 to avoid dividing by zero
        // before layout. An x of -300 on a 600 px page gives a ratio of -0.5.
        float w = Math.max(getWidth(), 1);
        float h = Math.max(getHeight(), 1);
        return new SynScaleInfoBean(state.getX() / w, state.getY() / h, state.getZoom());
    }

    public ImageRatioBean getImageRatioBean() {
        // The decoded size is 0 by 0 until an image has loaded.
        return new ImageRatioBean(mDecodeWidth, mDecodeHeight, mAreaWidth, mAreaHeight);
    }

    /** Sends this page's zoom to the students (socket 290). */
    public void sendScale2() {
        // Skipped while unlocked or while scrolling; both flags are set from outside.
        if (mLock && !mScrolling) SynChannelManager.getInstance().sendScaleInfo(getScaleBean());
    }

    public void setLock(boolean lock) {
        mLock = lock;
    }

    public boolean isLock() {
        return mLock;
    }

    public void setScrolling(boolean scrolling) {
        mScrolling = scrolling;
    }

    public void firstFitImageToWidth() {
        // Resets the gesture controller's state, dropping the current zoom and pan.
        mGestureFrameLayout.getController().resetState();
    }

    public void setStateChangeListener(ImageStateListener listener) {
        mStateListener = listener;
    }

    public HandWritingView getHandWritingView() {
        return mHandWritingView;
    }

    public HandWritingView getTeaHandWritingScratch() {
        return mScratchView;
    }

    public SyncHandWritingView getCurrentWriteHandWritingView() {
        // The scratch layer is the write target whenever it is visible.
        return isScratchPaperVisible() ? mScratchView : mHandWritingView;
    }

    public GestureFrameLayout getGestureFrameLayout() {
        return mGestureFrameLayout;
    }

    /** The correction of this page for a student: page number and the teacher's strokes. */
    public TeacherReplyReqBean.ReplyListBean.IndexesBean getIndexBean(int stuId) {
        // Returns no entry without a bean or for student id 0.
        if (mAnswerUrlBean == null || stuId == 0) return null;
        return new TeacherReplyReqBean.ReplyListBean.IndexesBean(mAnswerUrlBean.getPageNo(),
                mHandWritingView.getStrokes(), mAnswerUrlBean.getUrl());
    }

    public View getThumbView() {
        // The content frame, image plus main strokes, without the scratch layer.
        return mContent;
    }

    public int getDecodeImageWidth() {
        return mDecodeWidth;
    }

    public int getDecodeImageHeight() {
        return mDecodeHeight;
    }
}
