/*
 * Glide bitmap-request listener that passes each result to an optional ILoadResultObserver and
 * then queues follow-up work on the cached file for the same URL. On success the observer gets the
 * bitmap plus the extra arguments given at construction, and the cached file goes to
 * FileCheckManager. On failure the observer gets the error text and the cached file is deleted.
 * Both file jobs go through SmartGlideUtil.getCacheFile, which blocks, so they run on one static
 * single-thread executor.
 */
package com.xh.business_module.glide;

import android.graphics.Bitmap;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.xh.business_module.glide.observer.ILoadResultObserver;
import com.xh.common.log.HLog;
import com.xh.filecheck.FileCheckManager;

import frame.utils.FileUtil;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

class CommonRequestListener implements RequestListener<Bitmap> {
    private static final String TAG = CommonRequestListener.class.getSimpleName();

    private String mImageUrl;

    private ILoadResultObserver mResultObserver;

    /**
     * Varargs from the constructor: an empty array when none are given, passed unchanged as the
     * params of onLoadSuccess.
     */
    private Object[] mObjects;

    /**
     * Shared by every listener instance, so file checks and deletions run one at a time, in the
     * order queued, off the thread Glide calls back on.
     */
    private static  Executor singleExecutor = Executors.newSingleThreadExecutor();

    public CommonRequestListener(String imageUrl, ILoadResultObserver observer, Object... objects) {
        this.mImageUrl = imageUrl;
        this.mResultObserver = observer;
        this.mObjects = objects;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
        String error = e == null ? "" : e.getMessage();
        HLog.d(TAG, "onException: e=" + error + " model=" + model + " isFirstResource=" + isFirstResource);
        //如果加载失败，删除缓存文件
        clearImageCache();
        // The deletion above is only queued, so the observer may hear of the failure before the
        // file is actually gone.
        if (null != mResultObserver) {
            mResultObserver.onLoadFailed(error);
        }
        // Returning false lets Glide carry on with the target's own failure handling, such as
        // showing the error drawable.
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
        if (null != mResultObserver) {
            mResultObserver.onLoadSuccess(resource, mObjects);
        }
        //缓存文件检测拦截
        fileCheckIntercept();
        return false;
    }

    /**
     * 缓存文件检测拦截
     */
    private void fileCheckIntercept() {
        singleExecutor.execute(() -> {
            File file = SmartGlideUtil.getInstance().getCacheFile(mImageUrl);
            if (file != null && file.exists()) {
                HLog.d(TAG, "fileCheckIntercept: file.getAbsolutePath()=" + file.getAbsolutePath() + " fileSize=" + file.length());
                if (FileCheckManager.getInstance().canPut()) {
                    FileCheckManager.getInstance().put(1, file.getAbsolutePath(), mImageUrl);
                }
            } else {
                HLog.d(TAG, "fileCheckIntercept: file = " + file);
            }
        });
    }

    /**
     * 清除缓存图片
     */
    public void clearImageCache() {
        singleExecutor.execute(() -> {
            File file = SmartGlideUtil.getInstance().getCacheFile(mImageUrl);
            if (file != null && file.exists()) {
                boolean result = FileUtil.deleteFile(file);
                HLog.d(TAG, "删除imageUrl=" + mImageUrl + " 的本地缓存 cacheFile=" + file + " " + result);
            } else {
                HLog.d(TAG, "imageUrl=" + mImageUrl + " 的本地缓存不存在。。。");
            }
        });
    }

}
