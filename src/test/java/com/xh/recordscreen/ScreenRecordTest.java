/*
 * Runs the screen-recording flow against the app host's stub server. A recording is started and
 * stopped, appears in the view model's list and in the stored records, is uploaded, and is
 * reported under teacher 900 and classroom c1. setUp fills the classroom config and registers a
 * listener that snapshots each list change; tearDown clears the view model and closes the host.
 * The second test adds an empty package that the file service refuses. It checks that the record
 * stays listed and stored, with status 2, and that nothing is reported.
 */
package com.xh.recordscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.launch.AppHost;
import com.xh.notestu.FileService;
import com.xh.recordscreen.data.RecordScreenModel;
import com.xh.recordscreen.data.bean.RecordScreenBean;
import com.xh.recordscreen.viewmodel.ScreenRecordViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** A class recording: captured, listed, uploaded, reported to the server, then dropped from the list. */
@RunWith(RobolectricTestRunner.class)
public class ScreenRecordTest {
    private AppHost host;
    /**
     * Each change is copied into a new list, so later changes do not alter earlier snapshots.
     */
    private final List<List<RecordScreenBean>> lists = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        FileService.ensure(host.server);
        ClassRoomConfig config = ClassRoomConfig.getInstance();
        config.userId = 900;
        config.classRoomId = "c1";
        config.setClassroomName("三年级阅读课");
        ScreenRecordViewModel.getInstance().init(RuntimeEnvironment.getApplication());
        ScreenRecordViewModel.getInstance().addRecordListChangeListener(list -> lists.add(new ArrayList<>(list)));
    }

    @After
    public void tearDown() {
        ScreenRecordViewModel.getInstance().clearAll();
        host.close();
    }

    private JsonArray reports() throws Exception {
        // Reads back what the server holds for teacher 900 and classroom c1, as the "data" array
        // of the response.
        return JsonParser.parseString(host.server.call("GET", "/api/v1/teachers/900/classrooms/c1/screen_records", null))
                .getAsJsonObject().getAsJsonArray("data");
    }

    @Test
    public void recordingIsListedUploadedReportedAndRemoved() throws Exception {
        ScreenRecordManager.getInstance().checkToOpenRecord(true);
        assertTrue(ScreenRecordManager.getInstance().isRecording());
        host.pump(200);
        ScreenRecordManager.getInstance().checkToCloseRecord();
        assertFalse(ScreenRecordManager.getInstance().isRecording());

        List<RecordScreenBean> list = ScreenRecordViewModel.getInstance().getRecordScreenBeanList();
        assertEquals(1, list.size());
        RecordScreenBean bean = list.get(0);
        assertTrue(bean.getName().endsWith("开始同步"));
        assertTrue(new File(bean.getFilePath()).isFile());
        assertEquals(1, RecordScreenModel.getInstance().findAll().size());

        ScreenRecordViewModel.getInstance().uploadRecordScreen(bean);
        // Waits up to 10 s for the list to empty; the assertions that follow expect the report to
        // exist by then.
        assertTrue(host.pumpUntil(() -> ScreenRecordViewModel.getInstance().getRecordScreenBeanList().isEmpty(), 10000));
        JsonArray reports = reports();
        assertEquals(1, reports.size());
        JsonObject report = reports.get(0).getAsJsonObject();
        assertNotNull(report.get("mediaUrl").getAsString());
        // The reported file name is the classroom name, an underscore, then the record's own name.
        assertEquals("三年级阅读课_" + bean.getName(), report.get("fileName").getAsString());
        assertEquals("三年级阅读课", report.get("classroomName").getAsString());
        // A screen recording is reported with type 1, while the .cwp record in the other test has
        // type 2.
        assertEquals(1, report.get("type").getAsInt());
        // The local recording file has been deleted by the time the report exists.
        assertFalse("local file removed once reported", new File(bean.getFilePath()).exists());
        assertEquals(0, RecordScreenModel.getInstance().findAll().size());
        assertFalse(ScreenRecordViewModel.getInstance().hasUploadingTask());
    }

    @Test
    public void microRecordPackagesAreListedAndKeptWhenUploadFails() throws Exception {
        File cwp = new File(RuntimeEnvironment.getApplication().getFilesDir(), "lesson.cwp");
        java.nio.file.Files.write(cwp.toPath(), new byte[0]); // an empty package: the file service refuses it
        ScreenRecordManager.getInstance().addRecordBean(cwp.getPath(), 61_000);
        RecordScreenBean bean = ScreenRecordViewModel.getInstance().getRecordScreenBeanList().get(0);
        // A record added from a .cwp path gets type 2.
        assertEquals(2, bean.getType());
        ScreenRecordViewModel.getInstance().uploadRecordScreen(bean);
        assertTrue(host.pumpUntil(() -> !ScreenRecordViewModel.getInstance().hasUploadingTask(), 10000));
        // After the refused upload the record is left with status 2 rather than removed.
        assertEquals(2, bean.getStatus());
        assertEquals(1, ScreenRecordViewModel.getInstance().getRecordScreenBeanList().size());
        // The refused upload leaves no report on the server.
        assertEquals(0, reports().size());
        // after a restart the stored record comes back
        ScreenRecordViewModel.getInstance().init(RuntimeEnvironment.getApplication());
        assertEquals(1, ScreenRecordViewModel.getInstance().getRecordScreenBeanList().size());
    }
}
