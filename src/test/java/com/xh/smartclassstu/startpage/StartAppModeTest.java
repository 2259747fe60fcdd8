/*
 * Checks the start path with the app_mode preference on. A logged-in student with stubbed
 * subject/class info should reach HomePageActivity with the subject info loaded into
 * FilterItemsAbilitiesHelper. The calendar flag must be off, and no discovery or start-up request
 * may be sent.
 */
package com.xh.smartclassstu.startpage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.xh.communits.FilterItemsAbilitiesHelper;
import com.xh.launch.AppHost;
import com.xh.smartclassstu.homepage.ui.impl.HomePageActivity;
import com.xh.smartclassstu.startpage.ui.impl.StartPageActivity;
import com.xh.xhcore.common.util.XHSPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** In app mode the start page skips discovery and start-up, asks for the subject/class info and opens home. */
@RunWith(RobolectricTestRunner.class)
public class StartAppModeTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        // Switches app_mode back off after each test so the preference does not reach other tests.
        XHSPUtil.put("app_mode", false);
        host.close();
    }

    @Test
    public void appModeGoesHomeWithoutDiscovery() throws Exception {
        // The calendar flag is true at login, yet the test expects it off on home; app mode
        // decides it.
        host.loginStudent(4001, "冯同学", 7, 1, true);
        // Stubs the subject/class answer for user 4001 before the start page asks for it.
        host.server.call("POST", "/stub/subject_class_info?userId=4001", "{\"subjects\":[\"数学\"],\"classes\":[\"一班\"]}");
        XHSPUtil.put("app_mode", true);
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.setClassName(RuntimeEnvironment.getApplication(), StartPageActivity.class.getName());
        host.start(StartPageActivity.class, i);

        // Waits for both conditions, because home can show before the subject info arrives.
        assertTrue(host.pumpUntil(() -> host.top() instanceof HomePageActivity
                && FilterItemsAbilitiesHelper.getInstance().getInfo() != null, 10000));
        assertFalse(((HomePageActivity) host.top()).isSupportCalendar());
        // Recorded requests are "METHOD path?query" strings, so neither discovery nor start-up may
        // appear anywhere in the log.
        assertFalse(host.server.requests.stream().anyMatch(r -> r.contains("micro_services") || r.contains("/start?")));
        assertTrue(FilterItemsAbilitiesHelper.getInstance().getInfo().toString().contains("数学"));
    }
}
