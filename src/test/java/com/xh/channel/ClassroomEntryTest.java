package com.xh.channel;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.xh.business_module.helper.PersonStatisticsHelper;
import com.xh.launch.AppHost;
import com.xh.teaclassroom.TeaClassRoomActivity;
import com.xh.ws.sockethelper.TeacherWebSocketHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job: entering the teacher classroom connects the socket (through WsServiceHelper's keep-alive service
 * started as the system would), and a student device coming and going reaches the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassroomEntryTest {

    @Test
    public void teacherClassroomConnectsAndSeesAStudentComeAndGo() throws Exception {
        try (AppHost host = new AppHost()) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeaClassRoomActivity.class)
                    .putExtra(TeaClassRoomActivity.EXTRA_CLASSROOM_ID, "c7")
                    .putExtra(TeaClassRoomActivity.EXTRA_DESKTOP_IDS, "d7")
                    .putExtra(TeaClassRoomActivity.EXTRA_TEACHER_ID, 907);
            host.start(TeaClassRoomActivity.class, intent);
            assertTrue(host.pumpUntil(() -> TeacherWebSocketHelper.getInstance().checkOnlineOnly()
                    && host.server.relay.online("907") == 1, 5000));

            Peer student = new Peer(host.server.relay.url(), "stu", "71", "c7", "d7");
            assertTrue(host.pumpUntil(() -> PersonStatisticsHelper.getInstance().checkUserOnLine(71), 5000));
            student.close();
            assertTrue(host.pumpUntil(() -> !PersonStatisticsHelper.getInstance().checkUserOnLine(71), 5000));
        }
    }
}
