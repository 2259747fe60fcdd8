package com.xh.common.helper;

import android.net.Uri;

import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.comm.manager.DownloadFileManager;

import java.io.File;

/**
 * 按类型把网络文件下载到本地缓存目录; 已下载过 (文件非空) 的直接返回本地路径。
 */
public class FileDownLoadUtils {
    public static final int TYPE_AMR = 1;

    public interface LoadFileCallBack {
        void loadFileSuccess(String path);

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
        final File local = new File(dir, Integer.toHexString(url.hashCode()) + "_" + name);
        if (local.isFile() && local.length() > 0) {
            callBack.loadFileSuccess(local.getPath());
            return;
        }
        DownloadFileManager.getInstance().downloadFile(url, local.getPath(), new DownloadFileManager.DownloadFileObserver() {
            @Override
            public void onDownloadSuccess(String localFilePath, Object[] objectParameter) {
                callBack.loadFileSuccess(localFilePath);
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
}
