package com.xh.business_module.synchronous.manager;

import android.content.Context;
import android.widget.ImageView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands-up / student explain state during a sync: listeners hear when a student starts or stops
 * explaining and when the explain view asks to close the sync; the explain view's holder carries
 * the material button.
 */
public class OnHandsUpStatusHelper {
    public interface SyncCloseConfirmListener {
        void onSyncCloseConfirmed(boolean confirmed);
    }

    public interface OnHandsUpStatusListener {
        void onStartExplain();

        void onStopExplain();

        void onCloseSync(SyncCloseConfirmListener listener);
    }

    /** The material button of the explain view. */
    public static class StemImageView extends ImageView {
        private int mNormal;
        private int mChecked;
        private boolean mIsChecked;

        public StemImageView(Context context) {
            super(context);
        }

        public void setImageRes(int normal, int checked) {
            mNormal = normal;
            mChecked = checked;
            refresh();
        }

        public void setChecked(boolean checked) {
            mIsChecked = checked;
            refresh();
        }

        public boolean isChecked() {
            return mIsChecked;
        }

        private void refresh() {
            int res = mIsChecked ? mChecked : mNormal;
            if (res != 0) setImageResource(res);
        }
    }

    public static class ViewHolder {
        private final StemImageView mStemIv;

        public ViewHolder(Context context) {
            mStemIv = new StemImageView(context);
        }

        public StemImageView getStemIv() {
            return mStemIv;
        }
    }

    private static final OnHandsUpStatusHelper INSTANCE = new OnHandsUpStatusHelper();
    private final List<OnHandsUpStatusListener> mListeners = new CopyOnWriteArrayList<>();
    private ViewHolder mViewHolder;
    private int mSyncType;
    private int mPage;
    private int mPageCount;

    public static OnHandsUpStatusHelper getInstance() {
        return INSTANCE;
    }

    public void setSyncType(int syncType) {
        mSyncType = syncType;
    }

    public int getSyncType() {
        return mSyncType;
    }

    public void addHandsUpStatusListener(OnHandsUpStatusListener l) {
        if (l != null && !mListeners.contains(l)) mListeners.add(l);
    }

    public void removeHandsUpStatusListener(OnHandsUpStatusListener l) {
        mListeners.remove(l);
    }

    public boolean hasListener(OnHandsUpStatusListener l) {
        return mListeners.contains(l);
    }

    public void setViewHolder(ViewHolder viewHolder) {
        mViewHolder = viewHolder;
    }

    public ViewHolder getViewHolder() {
        return mViewHolder;
    }

    public void setPageChange(int position, int count) {
        mPage = position;
        mPageCount = count;
    }

    public int getPage() {
        return mPage;
    }

    public int getPageCount() {
        return mPageCount;
    }

    public void doStartExplain() {
        for (OnHandsUpStatusListener l : mListeners) l.onStartExplain();
    }

    public void doStopExplain() {
        for (OnHandsUpStatusListener l : mListeners) l.onStopExplain();
    }

    public void doCloseSync(SyncCloseConfirmListener listener) {
        for (OnHandsUpStatusListener l : mListeners) l.onCloseSync(listener);
    }
}
