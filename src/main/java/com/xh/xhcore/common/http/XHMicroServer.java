/*
 * Resolves the base addresses of backend services and builds the single OkHttpClient used for
 * them. getMicroServiceIPList reads the discovery answer off the main thread, stores the addresses
 * together with the base they came from, and posts the outcome to Utils.sHandler.
 * getServiceAddress then uses a stored address only while the discovery base is unchanged, and
 * otherwise falls back to that base. setClassServers changes which base is current.
 */
package com.xh.xhcore.common.http;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xh.common.constants.CommonConstant;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.dns.DnsManager;
import com.xh.xhcore.common.util.XHSPUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Service discovery of the backend micro-services, and the shared HTTP client.
 * getMicroServiceIPList() asks GET {discovery}/api/v1/micro_services?serviceIds=a,b,.. and keeps
 * each {serviceId, address} of the answer. {discovery} is the first class server when the school
 * mode gives some, else the setting getServerUrl(): system property "xh.server.url", then the
 * stored setting "xh_server_url", then http://127.0.0.1:8090.
 */
public class XHMicroServer {
    public static final String PROP_SERVER_URL = "xh.server.url";
    public static final String KEY_SERVER_URL = "xh_server_url";
    public static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8090";
    public static final String DISCOVERY_PATH = "/api/v1/micro_services";

    private static final XHMicroServer INSTANCE = new XHMicroServer();

    private final Map<String, String> addresses = new ConcurrentHashMap<>();
    /**
     * The base the stored addresses were discovered from; compared with the current base on every
     * lookup.
     */
    private volatile String discoveredFrom;
    private List<String> classServers = new ArrayList<>();
    private OkHttpClient client;

    public static XHMicroServer getInstance() { return INSTANCE; }

    /** The configured discovery/gateway address, without a trailing slash. */
    public static String getServerUrl() {
        String url = System.getProperty(PROP_SERVER_URL);
        // The stored setting is read only when a context exists; without one the default address
        // is used.
        if (TextUtils.isEmpty(url) && Utils.getContext() != null) url = XHSPUtil.get(KEY_SERVER_URL, "");
        if (TextUtils.isEmpty(url)) url = DEFAULT_SERVER_URL;
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    public synchronized OkHttpClient getHttpClient() {
        // Built once under the lock and shared by every caller, using the DNS of DnsManager.
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .dns(DnsManager.getInstance().getDns())
                    .connectTimeout(5, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    public XHMicroServer setClassServers(List<String> servers) {
        // A copy is kept, so later changes to the caller's list do not move discovery.
        this.classServers = servers == null ? new ArrayList<>() : new ArrayList<>(servers);
        return this;
    }

    /** Where discovery is asked: the first class server, else getServerUrl(). */
    public String getDiscoveryUrl() {
        // An empty first entry falls back to getServerUrl, just as an empty list does.
        if (!classServers.isEmpty() && !TextUtils.isEmpty(classServers.get(0))) {
            String s = classServers.get(0);
            return s.endsWith("/") ? s.substring(0, s.length() - 1) : s;
        }
        return getServerUrl();
    }

    /**
     * The base address of a service: its discovered address, or the discovery address itself
     * (the gateway) when discovery has not named it. Addresses found through another discovery
     * address than the one configured now no longer count.
     */
    public String getServiceAddress(String serviceId) {
        String from = getDiscoveryUrl();
        // A null serviceId or a changed base gives the discovery base.
        String a = serviceId == null || !from.equals(discoveredFrom) ? null : addresses.get(serviceId);
        return TextUtils.isEmpty(a) ? getDiscoveryUrl() : a;
    }

    public static String[] serviceIds() {
        return new String[]{CommonConstant.APP_SERVICE_ID, CommonConstant.APP_FILE_SERVICE_ID,
                CommonConstant.APP_SERVER_TYPE_USER, CommonConstant.APP_SERVER_TYPE_IM};
    }

    /** Runs discovery; the callback gets the raw answer, on the main thread. */
    public void getMicroServiceIPList(XHRequestCallBack.HttpCallBack<String> callBack) {
        String base = getDiscoveryUrl();
        String url = base + DISCOVERY_PATH + "?serviceIds=" + TextUtils.join(",", serviceIds());
        Request request;
        try {
            // OkHttp throws here for an address without an http or https scheme or with a bad
            // host. The failure is still delivered through the handler.
            request = new Request.Builder().url(url).get().build();
        } catch (IllegalArgumentException e) {
            Utils.sHandler.post(() -> callBack.failed(-1, "服务地址无效：" + url));
            return;
        }
        getHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                HLog.e("XHMicroServer", "discovery failed: " + e);
                Utils.sHandler.post(() -> callBack.failed(-1, "服务连接失败，请检查网络"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body;
                try {
                    // Reading the body can fail mid-stream; that is reported like a connection
                    // failure.
                    body = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    response.close();
                    HLog.e("XHMicroServer", "discovery failed: " + e);
                    Utils.sHandler.post(() -> callBack.failed(-1, "服务连接失败，请检查网络"));
                    return;
                }
                // The status is taken before the response is closed.
                int http = response.code();
                response.close();
                int code;
                String msg;
                try {
                    JsonObject o = JsonParser.parseString(body).getAsJsonObject();
                    // Without a code field, the HTTP status is used as the code.
                    code = o.has("code") ? o.get("code").getAsInt() : http;
                    msg = o.has("msg") && !o.get("msg").isJsonNull() ? o.get("msg").getAsString() : null;
                    // Success needs both a 2xx status and code 200; HTTP 200 with code 500 is
                    // reported as failed(500, msg).
                    if (http / 100 == 2 && code == 200) {
                        JsonElement data = o.get("data");
                        // The raw body is passed on even when data is missing or not an array; in
                        // that case nothing is stored.
                        if (data != null && data.isJsonArray()) keep(base, data.getAsJsonArray());
                        Utils.sHandler.post(() -> callBack.success(body));
                        return;
                    }
                } catch (RuntimeException e) {
                    // Unparsable JSON, a non-object body or a wrongly typed field ends here. The
                    // code is -2 after a 2xx status and the status itself otherwise, so a 502 with
                    // an HTML page gives 502. An element of data that is not an object also lands
                    // here, after earlier entries were already stored.
                    code = http / 100 == 2 ? -2 : http;
                    msg = "服务发现数据错误";
                }
                int c = code;
                // A missing msg gives a text with the code, e.g. 获取服务失败(404).
                String m = msg == null ? "获取服务失败(" + code + ")" : msg;
                Utils.sHandler.post(() -> callBack.failed(c, m));
            }
        });
    }

    private synchronized void keep(String base, JsonArray list) {
        // Addresses from the same base are merged, so a service missing from a new answer keeps
        // its old address.
        if (!base.equals(discoveredFrom)) addresses.clear();
        discoveredFrom = base;
        for (JsonElement e : list) {
            JsonObject s = e.getAsJsonObject();
            if (s.has("serviceId") && s.has("address")) {
                addresses.put(s.get("serviceId").getAsString(), s.get("address").getAsString());
            }
        }
    }
}
