/*
 * Robolectric tests that run HttpBusinessBaseReq and XHMicroServer against the local server of an
 * AppHost with a student logged in. Each request stores its success value, or its code and
 * message, in shared references, and answered() waits for either one. The cases cover the parse
 * type taken from the callback's type argument, error codes in the JSON versus HTTP errors, an
 * unparsable body, and service addresses from discovery versus the server URL property.
 */
package com.xh.business_module.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.launch.AppHost;
import com.xh.networkclient.HttpRequest;
import com.xh.xhcore.common.http.XHMicroServer;
import com.xh.xhcore.common.http.XHRequestCallBack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/** The HTTP layer's rules: T from the callback's superclass, 2xx vs other answers, discovery addresses. */
@RunWith(RobolectricTestRunner.class)
public class HttpBusinessBaseReqTest {
    private AppHost host;
    private final AtomicReference<Object> ok = new AtomicReference<>();
    private final AtomicReference<String> err = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // Logs in student 2001, the id used in the request paths below.
        host.loginStudent(2001, "测试", 3, 0, false);
    }

    @After
    public void tearDown() {
        host.close();
    }


    private boolean answered() throws InterruptedException {
        // pumpUntil drives the host until the condition holds or 10000 ms pass; the tests assert
        // its boolean result.
        return host.pumpUntil(() -> ok.get() != null || err.get() != null, 10000);
    }

    @Test
    public void beanTypeIsParsedAndStringGetsTheRawBody() throws Exception {
        // The callback's type argument, BaseResBean, makes the body parse into a bean whose code
        // is checked below.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PATCH,
                "/api/v1/stu/2001/change_super_stu_valid_flag?superStuValidFlag=1", null, new BaseRequestCallBack<BaseResBean>() {
                    @Override public void successCallBack(BaseResBean res) { ok.set(res); }
                    @Override public void failedCallBack(int code, String msg) { err.set(code + msg); }
                });
        assertTrue(answered());
        assertEquals(200, ((BaseResBean) ok.get()).getCode());

        // ok is cleared so answered() waits for the second call instead of returning on the first
        // result.
        ok.set(null);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET,
                "/api/v4/app/stu/start?userId=2001&deviceId=d1&version=3", null, new BaseRequestCallBack<String>() {
                    @Override public void successCallBack(String res) { ok.set(res); }
                    @Override public void failedCallBack(int code, String msg) { err.set(code + msg); }
                });
        assertTrue(answered());
        assertTrue(((String) ok.get()).startsWith("{\"code\":200"));
        assertNull(err.get());
    }

    @Test
    public void answerWithAnErrorCodeInJsonStillSucceedsButHttpErrorFails() throws Exception {
        // Flag value 7 gets a reply whose JSON code is 400, yet it still reaches successCallBack,
        // so that code is only a bean field.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PATCH,
                "/api/v1/stu/2001/change_super_stu_valid_flag?superStuValidFlag=7", null, new BaseRequestCallBack<BaseResBean>() {
                    @Override public void successCallBack(BaseResBean res) { ok.set(res); }
                    @Override public void failedCallBack(int code, String msg) { err.set(code + msg); }
                });
        assertTrue(answered());
        assertEquals(400, ((BaseResBean) ok.get()).getCode());

        ok.set(null);
        // A path with no handler gives HTTP 404, which reaches failedCallBack with the status as
        // its code.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.DELETE,
                "/api/v1/stu/2001/nothing_here", null, new BaseRequestCallBack<BaseResBean>() {
                    @Override public void successCallBack(BaseResBean res) { ok.set(res); }
                    @Override public void failedCallBack(int code, String msg) { err.set(code + ":" + msg); }
                });
        assertTrue(answered());
        assertTrue(err.get(), err.get().startsWith("404:no such call: DELETE"));
    }

    @Test
    public void unparsableBodyForABeanIsAParseFailure() throws Exception {
        // The handler answers 200 with a body that is not JSON, so only parsing can fail.
        host.server.handle("/api/v1/broken", ex -> {
            byte[] b = "not json".getBytes();
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
        });
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, "/api/v1/broken", null,
                new BaseRequestCallBack<BaseResBean>() {
                    @Override public void successCallBack(BaseResBean res) { ok.set(res); }
                    @Override public void failedCallBack(int code, String msg) { err.set(code + ":" + msg); }
                });
        assertTrue(answered());
        // A parse failure reports ERR_PARSE with the message 数据解析失败.
        assertEquals(HttpBusinessBaseReq.ERR_PARSE + ":数据解析失败", err.get());
    }

    @Test
    public void discoveredAddressIsUsedAndDropsWhenTheSettingChanges() throws Exception {
        host.server.services.put("SA104023", "http://127.0.0.1:9");
        AtomicReference<String> found = new AtomicReference<>();
        // setClassServers(null) returns the instance, so the lookup is chained; success and
        // failure both set found, so the wait ends either way.
        XHMicroServer.getInstance().setClassServers(null).getMicroServiceIPList(new XHRequestCallBack.HttpCallBack<String>() {
            @Override public void success(String r) { found.set(r); }
            @Override public void failed(int c, String m) { found.set("failed " + m); }
        });
        assertTrue(host.pumpUntil(() -> found.get() != null, 10000));
        assertEquals("http://127.0.0.1:9", XHMicroServer.getInstance().getServiceAddress("SA104023"));
        // A service with no discovered address falls back to the host server's URL.
        assertEquals(host.server.url(), XHMicroServer.getInstance().getServiceAddress("SB102002"));

        // Once PROP_SERVER_URL is set, the discovered address is no longer returned.
        System.setProperty(XHMicroServer.PROP_SERVER_URL, "http://127.0.0.1:10");
        assertEquals("http://127.0.0.1:10", XHMicroServer.getInstance().getServiceAddress("SA104023"));
    }
}
