/*
 * Drives StartPageActivity through the host as a user would and checks where each branch ends. A
 * stored user runs discovery, start-up and the control request, then home opens with the calendar
 * flag. With no stored user, a login dialog appears whose button kills the process. A super
 * student's role choice sends a PATCH, or exiting skips it. A discovery failure offers a retry
 * that starts again from discovery, and a start-up error shows the server's message. A later deep
 * link reuses the existing home without a new start-up.
 */
package com.xh.smartclassstu.startpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xh.business_module.classroomconfig.SuperRoleConfig;
import com.xh.launch.AppHost;
import com.xh.smartclassstu.homepage.ui.impl.HomePageActivity;
import com.xh.smartclassstu.startpage.ui.impl.StartPageActivity;
import com.xh.xhcore.common.http.XHMicroServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.net.ServerSocket;

/** The start path as the manifest joins it: StudentApplication -> StartPageActivity -> HomePageActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartPageTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // Clears the record of killed processes so wasKilled reflects only the current test.
        ShadowProcess.clearKilledProcesses();
    }

    @After
    public void tearDown() {
        host.close();
    }

    private StartPageActivity launch(Uri data) {
        // A null uri gives a plain MAIN launch; otherwise a VIEW intent carries the deep link.
        Intent i = new Intent(data == null ? Intent.ACTION_MAIN : Intent.ACTION_VIEW, data);
        i.setClassName(RuntimeEnvironment.getApplication(), StartPageActivity.class.getName());
        return host.start(StartPageActivity.class, i);
    }

    private boolean homeOnTop() throws InterruptedException {
        // Up to 10000 ms of pumping for home to reach the top.
        return host.pumpUntil(() -> host.top() instanceof HomePageActivity, 10000);
    }

    private JsonObject serverUser(long id) throws Exception {
        // Reads the stub server's copy of the user and returns its "data" object.
        return JsonParser.parseString(host.server.call("GET", "/stub/users/" + id, null)).getAsJsonObject().getAsJsonObject("data");
    }

    @Test
    public void storedUserStartsUpAndOpensHomeWithCalendarFlag() throws Exception {
        host.loginStudent(1001, "王同学", 7, 0, true);
        StartPageActivity start = launch(null);

        assertTrue(homeOnTop());
        HomePageActivity home = (HomePageActivity) host.top();
        assertTrue(home.isSupportCalendar());
        assertTrue(start.isFinishing());
        assertTrue(StartSchemeHelper.INSTANCE.getStartComplete());
        assertTrue(host.server.requests.stream().anyMatch(r -> r.startsWith("GET /api/v1/micro_services?serviceIds=")));
        assertTrue(host.server.requests.stream().anyMatch(r -> r.startsWith("GET /api/v4/app/stu/start?userId=1001&deviceId=")));
        assertTrue(host.server.requests.stream().anyMatch(r -> r.equals("GET /api/v1/stu/control?schoolId=7&studentId=1001")));
        // Start-up writes a deviceId onto the server's user record.
        assertTrue(serverUser(1001).has("deviceId"));
    }

    @Test
    public void noStoredUserShowsLoginDialogWhoseButtonExits() throws Exception {
        StartPageActivity start = launch(null);
        // No condition to wait on here, so the host pumps a fixed 300 ms for the dialog to show.
        host.pump(300);

        assertNotNull(AppHost.dialog());
        assertTrue(AppHost.texts(AppHost.dialog().getWindow().getDecorView()).contains("请先在平台登录后再使用"));
        host.click("确定");
        assertTrue(start.isFinishing());
        // Pressing 确定 both finishes the start page and kills this process.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        // Start-up never ran, because there was no stored user.
        assertFalse(host.server.requests.stream().anyMatch(r -> r.contains("/start?")));
    }

    @Test
    public void superStudentChoosingNormalRoleSendsFlagZeroThenOpensHome() throws Exception {
        host.loginStudent(1002, "李同学", 7, 1, false);
        launch(null);
        assertTrue(host.pumpUntil(() -> AppHost.dialog() != null, 10000));
        // The super-student state is already set before the choice; choosing 普通学生 turns it off.
        assertTrue(SuperRoleConfig.isSuperStu());

        host.click("普通学生");
        assertTrue(homeOnTop());
        // The normal choice is sent as superStuValidFlag=0 for user 1002.
        assertTrue(host.server.requests.contains("PATCH /api/v1/stu/1002/change_super_stu_valid_flag?superStuValidFlag=0"));
        assertEquals(0, serverUser(1002).get("superStuValidFlag").getAsInt());
        assertFalse(SuperRoleConfig.isSuperStu());
    }

    @Test
    public void superStudentChoosingSuperRoleSendsFlagOneThenOpensHome() throws Exception {
        host.loginStudent(1003, "赵同学", 7, 2, false);
        launch(null);
        assertTrue(host.pumpUntil(() -> AppHost.dialog() != null, 10000));

        host.click("超级学生");
        assertTrue(homeOnTop());
        // Choosing 超级学生 stores flag 1 on the server and keeps the super state on.
        assertEquals(1, serverUser(1003).get("superStuValidFlag").getAsInt());
        assertTrue(SuperRoleConfig.isSuperStu());
    }

    @Test
    public void superStudentExitClosesTheStartPageWithoutPatch() throws Exception {
        host.loginStudent(1004, "钱同学", 7, 1, false);
        StartPageActivity start = launch(null);
        assertTrue(host.pumpUntil(() -> AppHost.dialog() != null, 10000));

        host.click("退出");
        // Fixed 500 ms pump, since finishing has no server answer to wait on.
        host.pump(500);
        assertTrue(start.isFinishing());
        // Exiting sends no PATCH at all.
        assertFalse(host.server.requests.stream().anyMatch(r -> r.startsWith("PATCH")));
        assertFalse(host.top() instanceof HomePageActivity);
    }

    @Test
    public void discoveryFailureShowsErrorAndRetryStartsFromDiscovery() throws Exception {
        host.loginStudent(1005, "孙同学", 7, 0, false);
        int deadPort;
        // Binding port 0 picks a free port, which is released when the try block closes, so
        // connecting to it later is refused and discovery fails.
        try (ServerSocket s = new ServerSocket(0)) {
            deadPort = s.getLocalPort();
        }
        System.setProperty(XHMicroServer.PROP_SERVER_URL, "http://127.0.0.1:" + deadPort);
        launch(null);
        assertTrue(host.pumpUntil(() -> AppHost.dialog() != null, 10000));
        assertTrue(AppHost.texts(AppHost.dialog().getWindow().getDecorView()).contains("服务连接失败，请检查网络"));

        // Points discovery back at the stub server before 重试, so the retry succeeds only if it
        // runs discovery again.
        System.setProperty(XHMicroServer.PROP_SERVER_URL, host.server.url());
        host.click("重试");
        assertTrue(homeOnTop());
        // The flag stays off, matching the false passed at login.
        assertFalse(((HomePageActivity) host.top()).isSupportCalendar());
    }

    @Test
    public void startUpErrorCodeShowsServerMessageAndExitCloses() throws Exception {
        host.loginStudent(1006, "周同学", 7, 0, false);
        // logged in on the platform, but unknown to the backend: the start-up answers code 404
        System.setProperty(com.xuehai.provider.core.db.CPVDUserData.PROP_USER,
                "{\"userId\":1999,\"userType\":1,\"userName\":\"新同学\",\"schoolId\":7}");
        // The stored user is swapped for id 1999 after login, so start-up answers with the error
        // message checked next.
        StartPageActivity start = launch(null);
        assertTrue(host.pumpUntil(() -> AppHost.dialog() != null, 10000));
        assertTrue(AppHost.texts(AppHost.dialog().getWindow().getDecorView()).contains("用户不存在"));

        host.click("退出应用");
        assertTrue(start.isFinishing());
        // 退出应用 also dismisses the error dialog.
        assertNull(AppHost.dialog());
    }

    @Test
    public void deepLinkAfterStartUpGoesBackHomeAndEntersClassroom() throws Exception {
        host.loginStudent(1007, "吴同学", 7, 0, false);
        launch(null);
        assertTrue(homeOnTop());
        HomePageActivity home = (HomePageActivity) host.top();
        // Counts start-up calls after the first launch, so the deep link can be checked for a
        // repeat.
        int startCalls = (int) host.server.requests.stream().filter(r -> r.contains("/start?")).count();

        // A second start page carries the deep link; start-up has completed, so it only hands
        // classroom C42 to the existing home.
        StartPageActivity again = launch(Uri.parse("answerstu://classroom?classroomId=C42"));
        host.pump(500);
        assertEquals("C42", home.getEnteredClassroomId());
        assertTrue(again.isFinishing());
        // home stays below the student classroom screen it opened for C42
        Activity top = host.top();
        assertTrue(top instanceof com.xh.studesktop.ui.impl.StudentDeskTopActivity);
        assertFalse(home.isFinishing());
        // Same count as before the deep link, so start-up was not repeated.
        assertEquals(startCalls, host.server.requests.stream().filter(r -> r.contains("/start?")).count());
    }
}
