/*
 * Upload listener: one success with path, name, url and extra params, progress as a double, or
 * failure with a response code.
 */
package com.xh.common.http;

/**
 * Callbacks of the file transfers.
 */
public class RequestCallBack {

    public interface UploadListener {
        void onSuccess(String filePath, String fileName, String url, String... params);

        void onProgress(double percent);

        void onFailed(String filePath, int responseCode, String message);
    }
}
