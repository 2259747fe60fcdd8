/*
 * Downloads a URL to a local file with OkHttp: the request goes through the shared XHMicroServer
 * client, the body is streamed into a uniquely named temporary file in the target folder, and that
 * file is renamed to localPath only after the whole body has arrived. Every observer call is
 * posted to Utils.sHandler: onStartDownload once the request is valid, then progress, and finally
 * a success or a failure call.
 */
package com.xh.comm.manager;

import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.xhcore.common.http.XHMicroServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 文件下载: GET 文件地址, 写入 localPath (先写到 .part, 完成后改名)。回调在主线程。
 */
public class DownloadFileManager {
    private static final String TAG = "DownloadFileManager";
    private static final DownloadFileManager INSTANCE = new DownloadFileManager();

    public interface DownloadFileObserver {
        void onDownloadSuccess(String localFilePath, Object[] objectParameter);

        void onDownloadProgress(int currentProgress);

        void onStartDownload(boolean isOutSide);

        void onDownloadFailed(int code, String msg);
    }

    public static DownloadFileManager getInstance() {
        return INSTANCE;
    }

    public void downloadFile(String url, String localPath, DownloadFileObserver observer) {
        Request request;
        // An invalid URL fails before any request is sent; in that case onStartDownload is never
        // called.
        try {
            request = new Request.Builder().url(url).get().build();
        } catch (IllegalArgumentException e) {
            Utils.sHandler.post(() -> observer.onDownloadFailed(-1, "下载地址无效：" + url));
            return;
        }
        HLog.d(TAG, "download " + url + " -> " + localPath);
        Utils.sHandler.post(() -> observer.onStartDownload(false));
        XHMicroServer.getInstance().getHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                HLog.d(TAG, "download failed " + url + ": " + e);
                Utils.sHandler.post(() -> observer.onDownloadFailed(-1, "网络连接失败，请检查网络"));
            }

            @Override
            public void onResponse(Call call, Response response) {
                int http = response.code();
                // Any status outside 200–299 or a missing body fails with the HTTP code; a 404
                // gives 404 / 100 = 4 and reports 下载失败(404).
                if (http / 100 != 2 || response.body() == null) {
                    response.close();
                    Utils.sHandler.post(() -> observer.onDownloadFailed(http, "下载失败(" + http + ")"));
                    return;
                }
                File target = new File(localPath);
                File dir = target.getParentFile();
                // Missing parent folders are created so the temp file and the target can be
                // written.
                if (dir != null && !dir.exists()) {
                    dir.mkdirs();
                }
                // contentLength is -1 when the server sends no length; then no progress is
                // reported, only the final result.
                long total = response.body().contentLength();
                File part;
                try {
                    // one part file per download: two downloads of the same file do not write into each other
                    part = File.createTempFile(target.getName(), ".part", dir);
                } catch (IOException e) {
                    response.close();
                    Utils.sHandler.post(() -> observer.onDownloadFailed(-1, "保存文件失败"));
                    return;
                }
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buf = new byte[8192];
                    long done = 0;
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        done += n;
                        if (total > 0) {
                            // done is a long, so done * 100 does not overflow for large files;
                            // 4096 of 16384 bytes gives 25. A progress post follows every read, so
                            // the same percent can arrive several times.
                            int p = (int) (done * 100 / total);
                            Utils.sHandler.post(() -> observer.onDownloadProgress(p));
                        }
                    }
                } catch (IOException e) {
                    // A broken copy removes the partial file so no half-written data is left
                    // behind; the finally block still closes the response.
                    part.delete();
                    Utils.sHandler.post(() -> observer.onDownloadFailed(-1, "下载中断：" + e.getMessage()));
                    return;
                } finally {
                    response.close();
                }
                // The old file is removed first because File.renameTo's behaviour with an existing
                // target is platform-dependent.
                if (target.exists()) {
                    target.delete();
                }
                if (!part.renameTo(target)) {
                    Utils.sHandler.post(() -> observer.onDownloadFailed(-1, "保存文件失败"));
                    return;
                }
                HLog.d(TAG, "downloaded " + url + " -> " + localPath);
                // Success passes an empty parameter array.
                Utils.sHandler.post(() -> observer.onDownloadSuccess(localPath, new Object[0]));
            }
        });
    }
}
