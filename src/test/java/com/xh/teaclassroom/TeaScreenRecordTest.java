package com.xh.teaclassroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.launch.AppHost;
import com.xh.notestu.FileService;
import com.xh.recordscreen.ScreenRecordManager;
import com.xh.recordscreen.viewmodel.ScreenRecordViewModel;
import com.xh.signtip.SignTeaVoiceManager;

import org.junit.After;
import org.junit.Test;


/** Job: a recording of the teacher's sync lands in the screen's record list; tapping it uploads and reports it. */
public class TeaScreenRecordTest extends TeaClassRoomTestBase {

    @After
    public void clearVoice() {
        SignTeaVoiceManager.getInstance().clearAll();
    }

    @Test
    public void recordingOfASyncIsListedUploadedAndReported() throws Exception {
        FileService.ensure(host.server);
        TeaClassRoomActivity activity = startTeacherScreen("d1");
        SignTeaVoiceManager.getInstance().init();
        // the voice channel records while the screen is in sync
        OnSyncStatusHelper.getInstance().doSynState(OnSyncStatusHelper.SynState.SYN);
        assertTrue(ScreenRecordManager.getInstance().isRecording());
        host.pump(100);
        OnSyncStatusHelper.getInstance().doSynState(OnSyncStatusHelper.SynState.NONE);
        assertFalse(ScreenRecordManager.getInstance().isRecording());

        host.click("录屏列表");
        android.widget.ListView list = ((androidx.appcompat.app.AlertDialog) AppHost.dialog()).getListView();
        String name = ScreenRecordViewModel.getInstance().getRecordScreenBeanList().get(0).getName();
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(String.valueOf(list.getAdapter().getItem(0)).startsWith(name + " "));
        list.performItemClick(list, 0, 0);
        pump(() -> ScreenRecordViewModel.getInstance().getRecordScreenBeanList().isEmpty());
        JsonArray reports = JsonParser.parseString(host.server.call("GET",
                "/api/v1/teachers/900/classrooms/c1/screen_records", null)).getAsJsonObject().getAsJsonArray("data");
        assertEquals(1, reports.size());
        assertEquals("三年级二班 数学_" + name, reports.get(0).getAsJsonObject().get("fileName").getAsString());

        host.destroy(activity);
    }
}
