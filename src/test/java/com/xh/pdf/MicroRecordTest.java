/*
 * Runs the teacher classroom screen under Robolectric and records a lesson over an open PDF. setUp
 * starts the screen for classroom c1 through a fresh AppHost. The test then seeds a two-page PDF
 * and a material that points at it, opens the material with ReadingMaterialTeacherTest.pick, and
 * records with a zoom in between. It unzips the resulting .cwp to check the resource, the audio
 * and course.json inside it. Microphone state comes from the CustomVoiceManager3 singleton and the
 * recording list from the ScreenRecordViewModel singleton, which the test clears at the end so the
 * bean does not carry into later tests.
 */
package com.xh.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xh.business_module.agoralivechat.CustomVoiceManager3;
import com.xh.launch.AppHost;
import com.xh.pdfmaterial.ReadingMaterialTeacherTest;
import com.xh.player.widget.RecordPDFView;
import com.xh.recordscreen.data.bean.RecordScreenBean;
import com.xh.recordscreen.viewmodel.ScreenRecordViewModel;
import com.xh.teaclassroom.TeaClassRoomActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** A PDF lesson recorded from the teacher screen while the PDF material shows: actions and microphone voice packed into a .cwp on the list. */
@RunWith(RobolectricTestRunner.class)
public class MicroRecordTest {
    /**
     * One AppHost per test: it carries the stub server and the pumping helpers, is made in setUp
     * and is closed in tearDown.
     */
    private AppHost host;
    private TeaClassRoomActivity activity;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), TeaClassRoomActivity.class);
        // Classroom id c1 matches the classroomId the stub material is posted under in the test,
        // so this screen's material list contains it.
        i.putExtra(TeaClassRoomActivity.EXTRA_CLASSROOM_ID, "c1");
        i.putExtra(TeaClassRoomActivity.EXTRA_DESKTOP_IDS, "d0");
        i.putExtra(TeaClassRoomActivity.EXTRA_TEACHER_ID, 900);
        activity = host.start(TeaClassRoomActivity.class, i);
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void lessonIsRecordedFromTheTeacherScreenWithVoiceAndListed() throws Exception {
        // ISO-8859-1 maps each byte value 0 to 255 to exactly one char, so the binary PDF bytes
        // pass through a String unchanged.
        host.server.call("POST", "/stub/resources?resourceId=res1&name=story.pdf&type=6",
                new String(com.xh.pdfmaterial.ReadingMaterialStudentTest.pdf(2), StandardCharsets.ISO_8859_1));
        host.server.call("POST", "/stub/materials?classroomId=c1",
                "{\"materialId\":\"m1\",\"name\":\"故事\",\"type\":1,\"resourceId\":\"res1\"}");
        // Checked before any material is picked, so the next assertion shows the record button
        // depends on the PDF being on screen.
        assertFalse("no record button before a PDF is open", AppHost.texts(activity.getWindow().getDecorView()).contains("开始录课"));
        ReadingMaterialTeacherTest.pick(host, "故事（PDF）");
        assertTrue("record button while the PDF shows", host.pumpUntil(() ->
                AppHost.texts(activity.getWindow().getDecorView()).contains("开始录课"), 10000));
        host.touch("开始录课");
        assertTrue(host.pumpUntil(() -> AppHost.texts(activity.getWindow().getDecorView()).contains("结束录课"), 5000));
        // Starting the recording also starts microphone capture; the same singleton must report it
        // stopped once recording ends.
        assertTrue("microphone on", CustomVoiceManager3.getInstance().isStart());

        ((RecordPDFView) activity.findViewById(com.xh.pdf_material_module.R.id.dpf_view_preview_office_word)).zoomTo(2f);
        host.pump(300);
        host.touch("结束录课");
        // Both a null and an empty list mean packing has not finished yet; the wait allows up to
        // 10 s.
        assertTrue("packed and listed", host.pumpUntil(() -> ScreenRecordViewModel.getInstance().getRecordScreenBeanList() != null
                && !ScreenRecordViewModel.getInstance().getRecordScreenBeanList().isEmpty(), 10000));
        assertFalse("microphone off", CustomVoiceManager3.getInstance().isStart());
        // Index 0 is taken as this recording; the list is cleared at the end of the test.
        RecordScreenBean bean = ScreenRecordViewModel.getInstance().getRecordScreenBeanList().get(0);
        assertEquals(2, bean.getType());
        File cwp = new File(bean.getFilePath());
        assertTrue(cwp.getName().endsWith(".cwp") && cwp.isFile());

        Map<String, byte[]> entries = new HashMap<>();
        try (ZipFile zip = new ZipFile(cwp)) {
            for (ZipEntry e : java.util.Collections.list(zip.entries())) {
                entries.put(e.getName(), zip.getInputStream(e).readAllBytes());
            }
        }
        // The key set is the failure message, so a missing entry shows which entries the archive
        // did have.
        assertTrue(entries.keySet().toString(), entries.containsKey("resource/res1.pdf"));
        // A canonical WAV header is 44 bytes, so more than 1044 bytes means at least 1000 bytes of
        // samples, not an empty recording.
        assertTrue("voice recorded", entries.get("audio.wav").length > 44 + 1000);
        JsonObject course = JsonParser.parseString(new String(entries.get("course.json"), "UTF-8")).getAsJsonObject();
        assertEquals("PDF", course.get("courseType").getAsString());
        // The first action in course.json must carry a = pdf.
        assertEquals("pdf", course.getAsJsonArray("actions").get(0).getAsJsonObject().get("a").getAsString());
        ScreenRecordViewModel.getInstance().clearAll();
    }
}
