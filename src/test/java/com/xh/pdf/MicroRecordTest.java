package com.xh.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.AudioRecord;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xh.business_module.agoralivechat.CustomVoiceManager3;
import com.xh.launch.AppHost;
import com.xh.pdf.manager.PdfBridgeManager;
import com.xh.player.widget.RecordPDFView;
import com.xh.player.widget.RecordPdfHandWritingView;
import com.xh.recordscreen.data.bean.RecordScreenBean;
import com.xh.recordscreen.viewmodel.ScreenRecordViewModel;
import com.xh.teaclassroom.TeaClassRoomActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** A PDF lesson recorded through the bridge: actions and microphone voice packed into a .cwp on the list. */
@RunWith(RobolectricTestRunner.class)
public class MicroRecordTest {
    private AppHost host;
    private TeaClassRoomActivity activity;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // the host microphone: a steady tone
        ShadowAudioRecord.setSourceProvider((AudioRecord record) -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int off, int size, boolean blocking) {
                for (int i = 0; i < size; i++) data[off + i] = (byte) (i % 2 == 0 ? 0x10 : 0x02);
                SystemClock.sleep(5);
                return size;
            }
        });
        Intent i = new Intent(RuntimeEnvironment.getApplication(), TeaClassRoomActivity.class);
        i.putExtra(TeaClassRoomActivity.EXTRA_CLASSROOM_ID, "c1");
        i.putExtra(TeaClassRoomActivity.EXTRA_DESKTOP_IDS, "d0");
        i.putExtra(TeaClassRoomActivity.EXTRA_TEACHER_ID, 900);
        activity = host.start(TeaClassRoomActivity.class, i);
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
        host.close();
    }

    @Test
    public void lessonIsRecordedWithVoiceAndListed() throws Exception {
        PdfBridgeManager.IMicroRecordInterface recorder = PdfBridgeManager.getInstance().getMicroRecordInterface();
        assertNotNull("the classroom screen fills the bridge", recorder);
        File pdf = new File(RuntimeEnvironment.getApplication().getFilesDir(), "lesson.pdf");
        try (FileOutputStream os = new FileOutputStream(pdf)) {
            os.write(com.xh.pdfmaterial.ReadingMaterialStudentTest.pdf(2));
        }
        RecordPDFView pdfView = new RecordPDFView(activity);
        RecordPdfHandWritingView pen = new RecordPdfHandWritingView(activity);
        int[] status = {0, 0};
        recorder.setOnRecordStatusListener(new PdfBridgeManager.OnRecordStatusListener() {
            @Override
            public void onStartRecord() {
                status[0]++;
            }

            @Override
            public void onStopRecord() {
                status[1]++;
            }
        });
        recorder.initMicroRecord("task1", true, null, false);
        recorder.bindViews(pen, pdfView);
        recorder.setResourceLocalPath(pdf.getPath());
        recorder.startRecord("c1");
        assertTrue(recorder.isRecording());
        assertTrue("microphone on", CustomVoiceManager3.getInstance().isStart());
        assertEquals(1, status[0]);

        pdfView.zoomTo(2f);
        long t = SystemClock.uptimeMillis();
        pen.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pen.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 20, 25, 0));
        pen.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 30, 40, 0));
        Thread.sleep(300);

        recorder.stopRecord(false);
        assertFalse(recorder.isRecording());
        assertFalse("microphone off", CustomVoiceManager3.getInstance().isStart());
        assertTrue("packed and listed", host.pumpUntil(() -> status[1] == 1
                && ScreenRecordViewModel.getInstance().getRecordScreenBeanList() != null
                && !ScreenRecordViewModel.getInstance().getRecordScreenBeanList().isEmpty(), 10000));
        List<RecordScreenBean> list = ScreenRecordViewModel.getInstance().getRecordScreenBeanList();
        RecordScreenBean bean = list.get(0);
        assertEquals(2, bean.getType());
        File cwp = new File(bean.getFilePath());
        assertTrue(cwp.getName().endsWith(".cwp"));
        assertTrue(cwp.isFile());

        Map<String, byte[]> entries = new HashMap<>();
        try (ZipFile zip = new ZipFile(cwp)) {
            for (ZipEntry e : java.util.Collections.list(zip.entries())) {
                entries.put(e.getName(), zip.getInputStream(e).readAllBytes());
            }
        }
        assertTrue(entries.containsKey("resource/lesson.pdf"));
        assertTrue("voice recorded", entries.get("audio.wav").length > 44 + 1000);
        JsonObject course = JsonParser.parseString(new String(entries.get("course.json"), "UTF-8")).getAsJsonObject();
        assertEquals("PDF", course.get("courseType").getAsString());
        JsonArray actions = course.getAsJsonArray("actions");
        StringBuilder kinds = new StringBuilder();
        for (JsonElement a : actions) kinds.append(a.getAsJsonObject().get("a").getAsString()).append(',');
        assertEquals("pdf,down,move,up,", kinds.toString());
        ScreenRecordViewModel.getInstance().clearAll();
    }
}
