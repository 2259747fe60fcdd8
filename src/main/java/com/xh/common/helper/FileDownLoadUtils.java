/*
 * Gives back a local copy of a remote file, downloading it only when its type's cache folder has
 * no non-empty copy yet. downLoadFile picks the folder from the type and builds a file name from
 * the URL. It then either reports the cached file at once or hands the transfer to
 * DownloadFileManager. Both routes end in success, which gives a TYPE_TXT file's text with its
 * path and any other type just its path; failures reach loadFileFail.
 */
package com.xh.common.helper;

import android.net.Uri;

import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.comm.manager.DownloadFileManager;

import frame.utils.FileUtil;

import java.io.File;

/**
 * 按类型把网络文件下载到本地缓存目录; 已下载过 (文件非空) 的直接返回本地路径。
 */
public class FileDownLoadUtils {
    /**
     * Voice recordings go to voice_cache; every other type goes to file_cache.
     */
    public static final int TYPE_AMR = 1;
    /** A text file (saved strokes): success hands over its text and its local path. */
    public static final int TYPE_TXT = 2;

    public interface LoadFileCallBack {
        /**
         * The path-only result, used for every type but TYPE_TXT. Both success methods do nothing
         * by default, so a caller overrides only the one its type receives.
         */
        default void loadFileSuccess(String path) {
        }

        /** TYPE_TXT: the file's text and its local path. */
        default void loadFileSuccess(String text, String path) {
        }

        void loadFileFail(String msg);
    }

    public static void downLoadFile(String url, int type, LoadFileCallBack callBack) {
        if (url == null || url.isEmpty()) {
            callBack.loadFileFail("文件地址为空");
            return;
        }
        String name = Uri.parse(url).getLastPathSegment();
        File dir = new File(FilePathUtil.getXueHaiPath(), type == TYPE_AMR ? "voice_cache" : "file_cache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The hex hash keeps apart two URLs that end in the same segment; hash 255 with segment
        // a.amr gives ff_a.amr.
        final File local = new File(dir, Integer.toHexString(url.hashCode()) + "_" + name);
        // A zero-length file counts as not downloaded, so it is fetched again.
        if (local.isFile() && local.length() > 0) {
            success(type, local.getPath(), callBack);
            return;
        }
        DownloadFileManager.getInstance().downloadFile(url, local.getPath(), new DownloadFileManager.DownloadFileObserver() {
            @Override
            public void onDownloadSuccess(String localFilePath, Object[] objectParameter) {
                success(type, localFilePath, callBack);
            }

            @Override
            public void onDownloadProgress(int currentProgress) {
            }

            @Override
            public void onStartDownload(boolean isOutSide) {
            }

            @Override
            public void onDownloadFailed(int code, String msg) {
                callBack.loadFileFail(msg);
            }
        });
    }

    private static void success(int type, String path, LoadFileCallBack callBack) {
        if (type == TYPE_TXT) {
            callBack.loadFileSuccess(FileUtil.readFile(path), path);
        } else {
            callBack.loadFileSuccess(path);
        }
    }
}
