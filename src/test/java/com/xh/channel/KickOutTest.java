/*
 * Starts the teacher classroom activity through AppHost instead of ChannelTestBase, so it uses
 * AppHost's own server and relay and closes the host after each test. A second connection with
 * teacher id 908 makes the app show a dialog with the expected text and stay offline, while the
 * other connection keeps the account; the confirm button closes the dialog. Student peers coming
 * and going only change PersonStatisticsHelper's online state and show no dialog.
 */
package com.xh.channel;

import com.xh.teaclassroom.Peer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.xh.business_module.helper.PersonStatisticsHelper;
import com.xh.launch.AppHost;
import com.xh.teaclassroom.TeaClassRoomActivity;
import com.xh.ws.sockethelper.TeacherWebSocketHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job: a second connection of the same teacher account makes the server send 20001; TeaKickOutManager
 * (set going by the teacher classroom) shows its dialog, and this device stays off the channel.
 */
@RunWith(RobolectricTestRunner.class)
public class KickOutTest {
    private AppHost host;

    @Before
    public void enterClassroom() throws Exception {
        host = new AppHost();
        // Classroom c8, desktop d8 and teacher 908 are passed as intent extras, and the peers
        // below use the same values.
        host.start(TeaClassRoomActivity.class, new Intent(RuntimeEnvironment.getApplication(), TeaClassRoomActivity.class)
                .putExtra(TeaClassRoomActivity.EXTRA_CLASSROOM_ID, "c8")
                .putExtra(TeaClassRoomActivity.EXTRA_DESKTOP_IDS, "d8")
                .putExtra(TeaClassRoomActivity.EXTRA_TEACHER_ID, 908));
        // Setup fails unless the app is online with exactly one relay connection for 908.
        assertTrue(host.pumpUntil(() -> TeacherWebSocketHelper.getInstance().checkOnlineOnly()
                && host.server.relay.online("908") == 1, 5000));
    }

    @After
    public void leave() {
        host.close();
    }

    @Test
    public void secondConnectionOfTheTeacherKicksThisOneOut() throws Exception {
        // The peer joins as the same teacher. No relay wait is needed, since the dialog appearing
        // is the signal awaited.
        Peer other = new Peer(host.server.relay.url(), "tea", "908", "c8", "d8");
        assertTrue(host.pumpUntil(() -> AppHost.dialog() != null, 5000));
        TextView content = AppHost.dialog().findViewById(com.xh.smartclassstu.R.id.common_dialog_content);
        assertNotNull(content);
        assertEquals("账号异地登录,请注销平台重新登录", content.getText().toString());
        // 1.5 s of pumping gives the app time to come back if it would. Online must stay false,
        // and the relay count stays 1, which is the new peer.
        host.pump(1500);
        assertFalse("this device does not come back", TeacherWebSocketHelper.getInstance().checkOnlineOnly());
        assertEquals("the other device keeps the account", 1, host.server.relay.online("908"));
        host.click("确定");
        assertNull(AppHost.dialog());
        other.close();
    }

    @Test
    public void studentsComingAndGoingShowNoDialog() throws Exception {
        // A student peer in the same classroom shows as online and then offline through
        // PersonStatisticsHelper, with no dialog and the teacher still connected.
        Peer student = new Peer(host.server.relay.url(), "stu", "81", "c8", "d8");
        assertTrue(host.pumpUntil(() -> PersonStatisticsHelper.getInstance().checkUserOnLine(81), 5000));
        student.close();
        assertTrue(host.pumpUntil(() -> !PersonStatisticsHelper.getInstance().checkUserOnLine(81), 5000));
        assertNull(AppHost.dialog());
        assertTrue(TeacherWebSocketHelper.getInstance().checkOnlineOnly());
    }
}
