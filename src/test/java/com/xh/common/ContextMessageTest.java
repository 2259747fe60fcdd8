/*
 * Under Robolectric, each test gets a fresh AppHost, which is closed after the test. The tests
 * check that ContextMessage listeners run on the main looper even when the send comes from another
 * thread, and that XHSPUtil reads with a different type fall back to the default.
 */
package com.xh.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.xh.common.util.ContextMessage;
import com.xh.launch.AppHost;
import com.xh.xhcore.common.util.XHSPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The bus delivers on the main thread, also when sent from another thread; settings keep their types. */
@RunWith(RobolectricTestRunner.class)
public class ContextMessageTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void messageFromAWorkerThreadArrivesOnTheMainThread() throws Exception {
        List<String> got = new ArrayList<>();
        ContextMessage.IMessageListener l = (action, data) -> {
            if ("test_action".equals(action)) got.add(data + (Looper.myLooper() == Looper.getMainLooper() ? "@main" : "@worker"));
        };
        ContextMessage.addMessageListener(l);
        try {
            Thread t = new Thread(() -> ContextMessage.sendMsg("test_action", "a"));
            t.start();
            t.join();
            // The worker's message has not been delivered yet: delivery waits on the main looper,
            // which only runs when pumped.
            assertTrue(got.isEmpty());
            // pumpUntil idles the main looper in 50 ms steps for up to 2 s until "a" arrives.
            assertTrue(host.pumpUntil(() -> !got.isEmpty(), 2000));
            // Sent from the test's main thread, "b" is already in got when the next line checks
            // it.
            ContextMessage.sendMsg("test_action", "b");
            assertEquals(List.of("a@main", "b@main"), got);
        } finally {
            // The listener is removed in finally, so a failed assertion does not leave it
            // registered for later tests.
            ContextMessage.removeMessageListener(l);
        }
    }

    @Test
    public void settingReadWithAnotherTypeGivesTheDefault() {
        XHSPUtil.put("k_int", 5);
        assertEquals(5, (int) XHSPUtil.get("k_int", 0));
        // k_int holds an int, so reading it with a boolean default returns that default (false).
        assertEquals(false, XHSPUtil.get("k_int", false));
        assertEquals(0, XHSPUtil.getInt("k_missing"));
    }
}
