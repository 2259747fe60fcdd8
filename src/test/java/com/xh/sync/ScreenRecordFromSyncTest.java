/*
 * Runs the screen-record flow against the stub server. The teacher's classroom screen opens a sync
 * for a seeded task, and the sync activity records while it lives and stops when destroyed. The
 * record list then uploads the recording and reports it. The singletons ScreenRecordManager and
 * ScreenRecordViewModel carry the state from the sync activity to the classroom screen, so the
 * steps must run in this order.
 */
package com.xh.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.xh.notestu.FileService;
import com.xh.recordscreen.ScreenRecordManager;
import com.xh.recordscreen.viewmodel.ScreenRecordViewModel;
import com.xh.synchronous.ui.impl.SynTeaActivity;
import com.xh.teaclassroom.TeaClassRoomActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Job: a sync opened from the teacher screen is recorded; the record list uploads it and reports it. */
public class ScreenRecordFromSyncTest extends TeacherToolTestBase {

    @Test
    public void syncIsRecordedListedUploadedAndReported() throws Exception {
        FileService.ensure(server);
        student(11);
        // The seeded task is named 第1題 in the same form the sync dialog is later clicked by; it
        // has sync type 8, raw type 2 and one student answer page.
        seed("POST", "/stub/sync/tasks/t-rec", "{\"name\":\"第1题\",\"synchronousType\":8,\"rawType\":2,"
                + "\"questionId\":\"q1\",\"answers\":[{\"stuId\":11,\"userName\":\"张三\",\"className\":\"一班\","
                + "\"submit\":true,\"score\":0,\"answers\":[{\"pageNo\":1,\"url\":\"" + image("r1", 30, 30) + "\"}]}]}");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), TeaClassRoomActivity.class)
                .putExtra(TeaClassRoomActivity.EXTRA_CLASSROOM_ID, CLASSROOM)
                .putExtra(TeaClassRoomActivity.EXTRA_DESKTOP_IDS, DESKTOP)
                .putExtra(TeaClassRoomActivity.EXTRA_TEACHER_ID, TEACHER);
        ActivityController<TeaClassRoomActivity> screen = Robolectric.buildActivity(TeaClassRoomActivity.class, start).setup();
        activities.add(screen);
        tap(findText(screen.get().getContentView(), "同屏"));
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000);
        clickDialog("第1题");
        Intent started;
        // Started intents are queued. The loop drops each one before the SynTeaActivity intent,
        // and that intent is then launched by hand, since Robolectric does not start activities by
        // itself.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && !SynTeaActivity.class.getName().equals(started.getComponent().getClassName())) {
            // the screens the classroom opened before
        }
        ActivityController<SynTeaActivity> sync = Robolectric.buildActivity(SynTeaActivity.class, started).setup();
        await(() -> ScreenRecordManager.getInstance().isRecording(), 8000); // the sync is recorded
        // Two seconds of main-looper time give the recording some length before the sync is torn
        // down, and destroying the sync must stop recording.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        sync.pause().stop().destroy();
        assertFalse(ScreenRecordManager.getInstance().isRecording());

        tap(findText(screen.get().getContentView(), "录屏列表"));
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The first record's name comes from the view-model, and the single list row must begin
        // with that name followed by a space.
        String name = ScreenRecordViewModel.getInstance().getRecordScreenBeanList().get(0).getName();
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(String.valueOf(list.getAdapter().getItem(0)).startsWith(name + " "));
        // Clicking the row uploads it, and the record then leaves the view-model list. Afterwards
        // the server must hold exactly one report for teacher 900 in classroom c1, whose file name
        // ends with an underscore and that name.
        list.performItemClick(list, 0, 0);
        await(() -> ScreenRecordViewModel.getInstance().getRecordScreenBeanList().isEmpty(), 10000);
        JsonArray reports = JsonParser.parseString(server.call("GET",
                "/api/v1/teachers/900/classrooms/c1/screen_records", null)).getAsJsonObject().getAsJsonArray("data");
        assertEquals(1, reports.size());
        assertTrue(reports.get(0).getAsJsonObject().get("fileName").getAsString().endsWith("_" + name));
    }
}
