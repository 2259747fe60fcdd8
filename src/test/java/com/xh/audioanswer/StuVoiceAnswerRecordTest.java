package com.xh.audioanswer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.media.AudioRecord;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xh.audioanswer.stu.manager.StuAudioAnswerManager;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.launch.AppHost;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.smartclassstu.homepage.ui.impl.HomePageActivity;
import com.xh.studesktop.ui.impl.StudentDeskTopActivity;
import com.xh.teaclassroom.Peer;
import com.xh.ws.sockethelper.TeacherWebSocketHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAudioRecord;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.atomic.AtomicInteger;

/** Job: the invited student records a voice answer through the bound AudioRecordService and hands it in. */
@RunWith(RobolectricTestRunner.class)
public class StuVoiceAnswerRecordTest {
    private static final long STU = 1001;
    private AppHost host;
    private Peer teacher;
    private final AtomicInteger sampleRate = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        host.loginStudent(STU, "王同学", 7, 0, false);
        StudentClassRoomConfig.getInstance().setStudentId((int) STU);
        // the host microphone: a ramp of bytes at whatever chunk size the recorder reads
        ShadowAudioRecord.setSourceProvider((AudioRecord record) -> {
            sampleRate.set(record.getSampleRate());
            return new ShadowAudioRecord.AudioRecordSource() {
                int next;

                @Override
                public int readInByteArray(byte[] data, int off, int size, boolean blocking) {
                    for (int i = 0; i < size; i++) data[off + i] = (byte) next++;
                    return size;
                }
            };
        });
    }

    @After
    public void tearDown() {
        if (teacher != null) teacher.close();
        ShadowAudioRecord.clearSource();
        host.close();
    }

    @Test
    public void invitedStudentRecordsThroughTheServiceAndHandsIn() throws Exception {
        String id = JsonParser.parseString(host.server.call("POST",
                "/api/v3/teachers/900/classrooms/V1/desktops/d-V1/voice_answer", "{}")).getAsJsonObject().get("data").getAsString();
        enter("V1");
        teacher = new Peer(host.server.relay.url(), "tea", "900", "V1", "d-V1");
        assertTrue(host.pumpUntil(() -> TeacherWebSocketHelper.getInstance().checkOnlineOnly(), 10000));
        teacher.send(1000, id, "simple_tea", 0, "");
        teacher.send(1001, "{\"audioAnswerId\":\"" + id + "\",\"recordIndex\":0,\"invite\":true}", "simple_tea", 0, "");
        assertTrue(host.pumpUntil(() -> StuAudioAnswerManager.getInstance().canRecord(), 10000));

        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        host.click("开始录音"); // without the microphone permission nothing records
        assertTrue(AppHost.texts(host.top().getWindow().getDecorView()).contains("开始录音"));
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        host.click("开始录音");
        host.pump(1200);
        host.click("停止并上交");
        assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast(),
                host.pumpUntil(() -> StuAudioAnswerManager.getInstance().getSubmitCount() == 1, 10000));
        JsonObject submit = teacher.next(1103, 5000);
        assertNotNull("the answer is handed in", submit);
        assertEquals(16000, sampleRate.get());
        String url = JsonParser.parseString(submit.get("data").getAsString()).getAsJsonObject().get("audioUrl").getAsString();
        byte[] wav = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url)).build(),
                HttpResponse.BodyHandlers.ofByteArray()).body();
        ByteBuffer h = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(16000, h.getInt(24));
        int pcm = h.getInt(40);
        assertEquals(wav.length - 44, pcm);
        // about real time: 1.2 s of 16-bit mono 16 kHz is 38400 bytes
        assertTrue("pcm bytes " + pcm, pcm > 8000 && pcm < 200000);
    }

    private void enter(String id) throws Exception {
        JsonObject o = new JsonObject();
        o.addProperty("classroomId", id);
        o.addProperty("classroomName", "课堂" + id);
        o.addProperty("creator", "李老师");
        o.addProperty("creatorId", 900);
        o.addProperty("classroomType", 1);
        o.addProperty("classroomForm", 1);
        o.addProperty("desktopId", "d-" + id);
        JsonArray m = new JsonArray();
        m.add(STU);
        o.add("members", m);
        host.server.call("POST", "/stub/classrooms", o.toString());
        ClassRoomDetail detail = new ClassRoomDetail();
        detail.setClassroomId(id);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), StudentDeskTopActivity.class);
        i.putExtra(HomePageActivity.EXTRA_CLASSROOM_DETAIL, detail);
        StudentDeskTopActivity desk = host.start(StudentDeskTopActivity.class, i);
        assertTrue(host.pumpUntil(() -> desk.getDetail() != null, 15000));
    }
}
