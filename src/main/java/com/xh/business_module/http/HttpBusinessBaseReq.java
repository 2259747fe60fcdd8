/*
 * Turns a call into an OkHttp request. The two public entry points only build a body (JSON text, a
 * form, or none) and both funnel into send, which resolves the address, then builds the request
 * and enqueues it on the shared XHMicroServer client. The response handler reads the body once and
 * routes non-2xx answers through messageOf. It hands 2xx text to deliver, which picks raw text or
 * a Gson parse by the callback's response type. Every outcome reaches the caller through post.
 */
package com.xh.business_module.http;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xh.common.constants.CommonConstant;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.Utils;
import com.xh.networkclient.HttpRequest;
import com.xh.xhcore.common.http.XHMicroServer;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's one HTTP layer. A request goes to the address that service discovery gave the
 * service id ("" = CommonConstant.APP_SERVICE_ID) plus the relative path; the body is JSON (Gson)
 * or a form. Any 2xx answer is handed to successCallBack (String: the raw body; other T: parsed
 * by Gson), so callers check the JSON code themselves; other answers and transport errors go to
 * failedCallBack. Callbacks run on the main thread.
 */
public class HttpBusinessBaseReq {
    /**
     * These are negative, so they never collide with an HTTP status, which failedCallBack also
     * receives for non-2xx answers.
     */
    public static final int ERR_NETWORK = -1;
    public static final int ERR_PARSE = -2;
    private static final String TAG = "HttpBusinessBaseReq";
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    public static <T> void baseHttpBusinessRequest(String serviceId, HttpRequest.RequestMethod method,
                                                   String path, Object bodyBean, BaseRequestCallBack<T> cb) {
        RequestBody body = null;
        if (bodyBean != null) {
            // A String is taken as ready JSON and sent as is; any other object is serialised, so a
            // JSON string passed in is not quoted twice.
            String json = bodyBean instanceof String ? (String) bodyBean : GsonUtil.toJsonStr(bodyBean);
            body = RequestBody.create(json, JSON);
        }
        send(serviceId, method, path, body, cb);
    }

    public static <T> void baseHttpMapRequest(String serviceId, HttpRequest.RequestMethod method, String path,
                                              Map<String, Object> map, boolean json, BaseRequestCallBack<T> cb) {
        RequestBody body = null;
        // A null map sends no body. In form mode null values are dropped and the others pass
        // through String.valueOf, so 5 becomes "5".
        if (map != null) {
            if (json) {
                body = RequestBody.create(GsonUtil.toJsonStr(map), JSON);
            } else {
                FormBody.Builder fb = new FormBody.Builder();
                for (Map.Entry<String, Object> e : map.entrySet()) {
                    if (e.getValue() != null) fb.add(e.getKey(), String.valueOf(e.getValue()));
                }
                body = fb.build();
            }
        }
        send(serviceId, method, path, body, cb);
    }

    private static <T> void send(String serviceId, HttpRequest.RequestMethod method, String path,
                                 RequestBody body, BaseRequestCallBack<T> cb) {
        // An empty or null service id falls back to the app's own service. A path without a
        // leading slash gets one, so "user/info" and "/user/info" yield the same URL.
        String id = TextUtils.isEmpty(serviceId) ? CommonConstant.APP_SERVICE_ID : serviceId;
        String url = XHMicroServer.getInstance().getServiceAddress(id) + (path.startsWith("/") ? path : "/" + path);
        Request request;
        try {
            Request.Builder b = new Request.Builder().url(url);
            // GET never carries a body even if one was built, and DELETE takes one only when
            // present. Other methods, such as POST or PUT, get an empty body when none is given,
            // since OkHttp requires one for them.
            switch (method) {
                case GET:
                    b.get();
                    break;
                case DELETE:
                    if (body == null) b.delete(); else b.delete(body);
                    break;
                default:
                    b.method(method.name(), body == null ? RequestBody.create(new byte[0], null) : body);
                    break;
            }
            request = b.build();
        } catch (IllegalArgumentException e) {
            post(() -> cb.failedCallBack(ERR_NETWORK, "请求地址无效：" + url));
            return;
        }
        HLog.d(TAG, method + " " + url);
        XHMicroServer.getInstance().getHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                HLog.e(TAG, method + " " + url + " failed: " + e);
                post(() -> cb.failedCallBack(ERR_NETWORK, "网络连接失败，请检查网络"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int http = response.code();
                String text;
                try {
                    // The body can be read only once; the finally block closes the response on
                    // both the success path and the read-failure path.
                    text = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    HLog.e(TAG, method + " " + url + " failed: " + e);
                    post(() -> cb.failedCallBack(ERR_NETWORK, "网络连接失败，请检查网络"));
                    return;
                } finally {
                    response.close();
                }
                // Example: a 404 with the body {"msg":"x"} calls failedCallBack(404, "x"); a 500
                // with a non-JSON body falls back to the generic message that contains the code.
                if (http / 100 != 2) {
                    String msg = messageOf(text);
                    post(() -> cb.failedCallBack(http, msg == null ? "请求失败(" + http + ")" : msg));
                    return;
                }
                deliver(text, cb);
            }
        });
    }

    @SuppressWarnings("unchecked")
    static <T> void deliver(String text, BaseRequestCallBack<T> cb) {
        // String-typed callbacks get the raw text, even when it is empty, and never see ERR_PARSE.
        Type type = cb.getResponseType();
        if (type == String.class) {
            post(() -> cb.successCallBack((T) text));
            return;
        }
        T value;
        try {
            value = GsonUtil.getGson().fromJson(text, type);
        } catch (RuntimeException e) {
            value = null;
        }
        // Gson yields null for an empty body, and a malformed body throws; both cases become
        // ERR_PARSE.
        if (value == null) {
            post(() -> cb.failedCallBack(ERR_PARSE, "数据解析失败"));
            return;
        }
        T v = value;
        post(() -> cb.successCallBack(v));
    }

    private static String messageOf(String text) {
        try {
            JsonObject o = JsonParser.parseString(text).getAsJsonObject();
            // Returns null when the body is not a JSON object or has no non-null msg field.
            return o.has("msg") && !o.get("msg").isJsonNull() ? o.get("msg").getAsString() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void post(Runnable r) {
        Utils.sHandler.post(r);
    }
}
