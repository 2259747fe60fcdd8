/*
 * Checks the teacher's keep-sync heartbeat. startKeepSyncIntentService records a start of
 * KeepSyncIntentService, the test runs it, and a student peer then receives type 12 frames tagged
 * canvas_tag that carry the task set by setSynTaskInfo. Stopping the service ends both the
 * keep-sync status and the heartbeats. Two more tests cover a student who comes online: with
 * keep-sync on it gets a heartbeat at once and a recover broadcast is raised; with keep-sync off
 * neither happens.
 */
package com.xh.channel;

import com.xh.teaclassroom.Peer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.xh.business_module.desktophelper.KeepSyncManager;
import com.xh.business_module.keepsync.KeepSyncIntentService;
import com.xh.business_module.startservicehelper.StartServiceHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Job: startKeepSyncIntentService sends type 12 to the students every 6 s until stopped. */
public class KeepSyncTest extends ChannelTestBase {

    @Test
    public void heartbeatEverySixSecondsUntilStopped() throws Exception {
        connectTeacher();
        Peer student = peer("stu", 11, "d1");
        // let the teacher handle the student's "online" (10005) before keep-sync starts, else it answers
        // that with an immediate heartbeat
        idleFor(500);
        // The task info must be set before the service starts, because the heartbeat data is
        // checked for this task id.
        KeepSyncManager.setSynTaskInfo(7, "task7");

        StartServiceHelper.getInstance().startKeepSyncIntentService();
        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(KeepSyncIntentService.KEEPSYNC_SERVICE_ACTION, started.getAction());
        // t0 is taken just before the service runs, so took spans from start to the first beat.
        // Requiring at least 5500 ms shows that the first beat waits about one 6 s period instead
        // of going out at once.
        long t0 = System.currentTimeMillis();
        ServiceController<KeepSyncIntentService> service = startService(KeepSyncIntentService.class, started);

        // The 15 s wait leaves room for the 6 s period; next returns null when no type 12 frame
        // arrives in time.
        JsonObject beat = student.next(12, 15000);
        assertNotNull("no heartbeat", beat);
        long took = System.currentTimeMillis() - t0;
        assertTrue("first beat after " + took + " ms", took >= 5500);
        assertEquals("canvas_tag", beat.get("createTag").getAsString());
        assertTrue(beat.get("data").getAsString().contains("\"taskId\":\"task7\""));
        assertTrue(KeepSyncManager.getInstance().isKeepSyncStatus());

        StartServiceHelper.getInstance().stopKeepSyncIntentService();
        // Robolectric only records the stop, so the test checks the recorded component and then
        // destroys the service itself.
        assertEquals(KeepSyncIntentService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertFalse(KeepSyncManager.getInstance().isKeepSyncStatus());
        // 7 s is longer than one period, so any beat still scheduled would arrive within this
        // wait.
        assertNull("heartbeat after stop", student.next(12, 7000));
    }

    @Test
    public void studentComingOnlineDuringKeepSyncGetsHeartbeatAndFeatureRecovers() throws Exception {
        connectTeacher();
        KeepSyncManager.setSynTaskInfo(9, "reading1");
        // Keep-sync is switched on directly, without the service, and switched off in finally so
        // the singleton does not carry it into other tests.
        KeepSyncManager.getInstance().setKeepSyncStatus(true);
        try {
            Peer late = peer("stu", 12, "d1");
            JsonObject beat = late.next(12, 3000);
            assertNotNull("no heartbeat to the student who came online", beat);
            await(() -> has(KeepSyncManager.getRecoverAction(9)), 3000);
            // The recover broadcast for task type 9 carries the id of the student who came online.
            assertEquals("12", event(KeepSyncManager.getRecoverAction(9)));
            assertTrue(KeepSyncManager.isRecoverAction(KeepSyncManager.getRecoverAction(9), 9));
        } finally {
            KeepSyncManager.getInstance().setKeepSyncStatus(false);
        }
    }

    @Test
    public void studentComingOnlineWithoutKeepSyncRecoversNothing() throws Exception {
        connectTeacher();
        KeepSyncManager.setSynTaskInfo(9, "reading1");
        Peer late = peer("stu", 12, "d1");
        // Without keep-sync, no heartbeat arrives within 1.5 s, and after idling no recorded
        // action counts as a recover action.
        assertNull(late.next(12, 1500));
        idleFor(300);
        for (Object[] e : events) {
            assertFalse(KeepSyncManager.isRecoverAction((String) e[0]));
        }
    }
}
