/*
 * Starts one file upload as soon as the task is constructed and reports the outcome to an
 * OnUploadListener. start() marks the bean uploading with progress 0, calls onStartBefore, then
 * hands the file path to UploadFileManager.singleUpload. On success the observer stores the first
 * returned URL and progress 100, then calls onProgress before onSuccess. On failure it sets status
 * 2 and calls onFail. pause() and clearAll() set the shared mPaused flag, after which both
 * callbacks return without touching the bean or the listener.
 */
package com.xh.recordscreen.viewmodel.task;

import com.xh.comm.manager.UploadFileManager;
import com.xh.recordscreen.data.bean.RecordScreenBean;

import java.util.List;

/**
 * Uploads one recording's file; it starts when made. The bean goes to status 1 (uploading), gets
 * its URL on success, and status 2 (paused) when paused or failed.
 */
public class UploadRecordFileTask {
    private RecordScreenBean mBean;
    private OnUploadListener mListener;
    /**
     * Volatile so that a write from pause() or clearAll() is seen by the observer callbacks,
     * whatever thread they run on.
     */
    private volatile boolean mPaused;

    public UploadRecordFileTask(RecordScreenBean bean, OnUploadListener listener) {
        mBean = bean;
        mListener = listener;
        start();
    }

    private void start() {
        RecordScreenBean bean = mBean;
        bean.setStatus(1);
        bean.setProgress(0);
        if (mListener != null) {
            mListener.onStartBefore(bean);
        }
        UploadFileManager.getInstance().singleUpload(bean.getFilePath(), new UploadFileManager.UploadFileResultObserver() {
            @Override
            public void onBatchSuccessCallBack(List<String> onlineUrls) {
                // Read once into a local, so a clearAll() between the check and the calls cannot
                // null the listener partway through.
                OnUploadListener l = mListener;
                if (mPaused || l == null) {
                    return;
                }
                bean.setVideoUrl(onlineUrls.get(0));
                bean.setProgress(100);
                l.onProgress(bean);
                l.onSuccess(bean, UploadRecordFileTask.this);
            }

            @Override
            public void onFailedCallBack(String reqFlag, int errorCode, String errorStr) {
                OnUploadListener l = mListener;
                if (mPaused || l == null) {
                    return;
                }
                bean.setStatus(2);
                l.onFail(bean, UploadRecordFileTask.this, errorStr);
            }
        }, false);
    }

    public RecordScreenBean getRecordScreenBean() {
        return mBean;
    }

    /** Stops reporting this upload; the bean is left paused. */
    public void pause() {
        mPaused = true;
        // Only an uploading bean moves to paused; a bean in any other status keeps it.
        if (mBean != null && mBean.getStatus() == 1) {
            mBean.setStatus(2);
        }
    }

    public void clearAll() {
        mPaused = true;
        mListener = null;
    }

    public interface OnUploadListener {
        void onStartBefore(RecordScreenBean bean);

        void onSuccess(RecordScreenBean bean, UploadRecordFileTask task);

        void onFail(RecordScreenBean bean, UploadRecordFileTask task, String errorMsg);

        void onProgress(RecordScreenBean bean);
    }
}
