/*
 * Posts a local file's raw bytes as application/octet-stream to the app service's upload path,
 * with the URL-encoded file name and the public flag in the query. It then reads the JSON answer
 * for a code, a message and a data array of URLs. Every observer callback goes through post onto
 * Utils.sHandler, not the OkHttp thread. batchUpload chains singleUpload calls: each success
 * appends a URL and starts the next index, and the first failure ends the chain.
 */
package com.xh.comm.manager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xh.common.constants.CommonConstant;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.xhcore.common.http.XHMicroServer;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 文件上传: 把本地文件的字节 POST 到文件服务 (/api/v1/file/upload?name=), 服务返回文件的网络地址。
 * 回调在主线程。
 */
public class UploadFileManager {
    private static final String TAG = "UploadFileManager";
    /**
     * Used when the path is null or not a regular file. Network and body-read failures use -1, and
     * other failures use the server or HTTP code.
     */
    public static final int ERR_FILE = -3;
    private static final UploadFileManager INSTANCE = new UploadFileManager();

    public interface UploadFileResultObserver {
        void onBatchSuccessCallBack(List<String> onlineUrls);

        void onFailedCallBack(String reqFlag, int errorCode, String errorStr);
    }

    public static UploadFileManager getInstance() {
        return INSTANCE;
    }

    /** Uploads one file; success hands back a one-element list with its URL. */
    public void singleUpload(String localPath, UploadFileResultObserver observer, boolean isPublic) {
        // A bad path also fails through post, so the observer is not called before singleUpload
        // returns.
        File file = localPath == null ? null : new File(localPath);
        if (file == null || !file.isFile()) {
            post(() -> observer.onFailedCallBack(localPath, ERR_FILE, "文件不存在"));
            return;
        }
        String url = XHMicroServer.getInstance().getServiceAddress(CommonConstant.APP_SERVICE_ID)
                + "/api/v1/file/upload?name=" + URLEncoder.encode(file.getName(), StandardCharsets.UTF_8)
                + "&public=" + isPublic;
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(file, MediaType.get("application/octet-stream"))).build();
        HLog.d(TAG, "upload " + localPath + " -> " + url);
        XHMicroServer.getInstance().getHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                post(() -> observer.onFailedCallBack(localPath, -1, "网络连接失败，请检查网络"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text;
                int http = response.code();
                // The body is read in full and the response is closed in finally before parsing. A
                // read error reports the same -1 network message as onFailure.
                try {
                    text = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    post(() -> observer.onFailedCallBack(localPath, -1, "网络连接失败，请检查网络"));
                    return;
                } finally {
                    response.close();
                }
                List<String> urls = new ArrayList<>();
                // code and msg start from the HTTP status, so a non-JSON answer still fails with
                // that status. For example, HTTP 502 with an HTML body gives code 502 and a
                // message containing 502.
                int code = http;
                String msg = "上传失败(" + http + ")";
                // Any parse or type error (not an object, non-numeric code, non-string data entry)
                // is only logged, and values read before it are kept.
                try {
                    JsonObject o = JsonParser.parseString(text).getAsJsonObject();
                    code = o.has("code") ? o.get("code").getAsInt() : http;
                    msg = o.has("msg") && !o.get("msg").isJsonNull() ? o.get("msg").getAsString() : msg;
                    if (o.has("data") && o.get("data").isJsonArray()) {
                        JsonArray data = o.getAsJsonArray("data");
                        for (JsonElement e : data) {
                            urls.add(e.getAsString());
                        }
                    }
                } catch (RuntimeException e) {
                    HLog.d(TAG, "upload answer unreadable: " + text);
                }
                final int c = code;
                final String m = msg;
                // Success needs a 2xx status, a JSON code of 200, and at least one URL. For
                // example, HTTP 200 with {"code":200,"data":[]} reports failure with code 200 and
                // the server's msg.
                if (http / 100 == 2 && c == 200 && !urls.isEmpty()) {
                    post(() -> observer.onBatchSuccessCallBack(urls));
                } else {
                    post(() -> observer.onFailedCallBack(localPath, c, m));
                }
            }
        });
    }

    /** Uploads the files one after another; success hands back their URLs in the same order. */
    public void batchUpload(List<String> localPaths, UploadFileResultObserver observer, boolean isPublic) {
        // The paths are copied, so later changes to the caller's list do not affect the chain. An
        // empty list succeeds at once with an empty URL list.
        uploadFrom(new ArrayList<>(localPaths), 0, new ArrayList<>(), observer, isPublic);
    }

    private void uploadFrom(List<String> paths, int index, List<String> urls, UploadFileResultObserver observer, boolean isPublic) {
        if (index >= paths.size()) {
            post(() -> observer.onBatchSuccessCallBack(urls));
            return;
        }
        singleUpload(paths.get(index), new UploadFileResultObserver() {
            @Override
            public void onBatchSuccessCallBack(List<String> onlineUrls) {
                // Only the first URL of each file's answer is kept, which gives one URL per path
                // in input order.
                urls.add(onlineUrls.get(0));
                uploadFrom(paths, index + 1, urls, observer, isPublic);
            }

            @Override
            public void onFailedCallBack(String reqFlag, int errorCode, String errorStr) {
                // The failing path is passed as reqFlag. Files after it are not uploaded, and the
                // URLs gathered so far are not handed back.
                observer.onFailedCallBack(reqFlag, errorCode, errorStr);
            }
        }, isPublic);
    }

    /**
     * Every observer call goes through here, so observers run on the looper of Utils.sHandler.
     */
    private static void post(Runnable r) {
        Utils.sHandler.post(r);
    }
}
