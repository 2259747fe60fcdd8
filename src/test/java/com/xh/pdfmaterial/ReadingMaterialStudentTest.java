/*
 * Plays a student in a running classroom against a scripted teacher. setUp starts a local Relay
 * and puts its URL into preferences for the app's socket. It posts a classroom that has this
 * student as member and a time window around now, logs the student in, and connects a SocketPeer
 * as the teacher. enterClassroom walks the app from its start page into the classroom and waits
 * for the socket and for the sync state that message 102 switches on. Each test then sends 620
 * (start), 621 (close) or 106 (end of sync) as the teacher, reads 622 back with take, and checks
 * views, the stub server's records and its request log.
 */
package com.xh.pdfmaterial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.launch.AppHost;
import com.xh.pdf_material_module.R;
import com.xh.pdfmaterial.stu.manager.PdfFileStuSendHelper;
import com.xh.pdfmaterial.stu.manager.StuPdfMaterialManager;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.smartclassstu.homepage.ui.impl.HomePageActivity;
import com.xh.smartclassstu.startpage.ui.impl.StartPageActivity;
import com.xh.common.util.ContextMessage;
import com.xh.stubserver.Relay;
import com.xh.studesktop.ui.impl.StudentDeskTopActivity;
import com.xh.ws.sockethelper.TeacherWebSocketHelper;
import com.xh.xhcore.common.util.XHSPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * A student in the classroom screen gets the teacher's reading material (620), reads and scores it,
 * the score reaches the server and the teacher (622), and the teacher's close (621) takes it away.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingMaterialStudentTest {
    /**
     * STU is both the logged-in student and the classroom's only member; TEA is the creatorId and
     * the teacher peer's id.
     */
    static final long STU = 1001;
    static final long TEA = 900;
    static final String ROOM = "c1";
    private AppHost host;
    private Relay relay;
    /**
     * Scripted teacher on the relay: send posts a numbered message, and take returns one of a
     * given type or null when none is waiting.
     */
    private SocketPeer teacher;

    /**
     * Builds a minimal PDF 1.4: object 1 is the catalog, object 2 the page tree, and pages get
     * objects 3 onward with A4 boxes of 595 by 842 points. For pages = 2 the tree reads Kids [3 0
     * R 4 0 R ] /Count 2, and objects 3 and 4 follow; ISO-8859-1 keeps one byte per char.
     */
    public static byte[] pdf(int pages) {
        StringBuilder kids = new StringBuilder();
        StringBuilder objs = new StringBuilder();
        for (int i = 0; i < pages; i++) {
            kids.append(3 + i).append(" 0 R ");
            objs.append(3 + i).append(" 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] >> endobj\n");
        }
        return ("%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n2 0 obj << /Type /Pages /Kids [" + kids
                + "] /Count " + pages + " >> endobj\n" + objs + "trailer << /Root 1 0 R >>\n%%EOF\n").getBytes(StandardCharsets.ISO_8859_1);
    }

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        relay = new Relay().start();
        // Done before login and before the classroom opens, so the app's socket connects to this
        // relay.
        XHSPUtil.put(TeacherWebSocketHelper.SP_WS_URL, relay.url());
        JsonObject room = new JsonObject();
        room.addProperty("classroomId", ROOM);
        room.addProperty("classroomName", "三年级阅读课");
        room.addProperty("creator", "李老师");
        room.addProperty("creatorId", TEA);
        room.addProperty("classroomType", 1);
        room.addProperty("classroomForm", 1);
        // Started a minute ago and ending in an hour, so the classroom is running throughout the
        // test.
        room.addProperty("startTime", System.currentTimeMillis() - 60_000);
        room.addProperty("endTime", System.currentTimeMillis() + 3_600_000);
        room.addProperty("desktopId", "d1");
        JsonArray members = new JsonArray();
        members.add(STU);
        room.add("members", members);
        host.server.call("POST", "/stub/classrooms", room.toString());
        host.loginStudent(STU, "王同学", 7, 0, false);
        teacher = new SocketPeer(relay.url(), "teacher", TEA, ROOM, "d0");
    }

    @After
    public void tearDown() {
        // The relay stops last, after both the teacher peer and the app that connect through it.
        teacher.close();
        host.close();
        relay.stop();
    }

    /**
     * Returns the classroom activity only once the socket is online and the student is in sync,
     * the state that every test's teacher messages need.
     */
    private StudentDeskTopActivity enterClassroom() throws Exception {
        // the user's path: the app's start page, home, then the classroom tapped in the list
        Intent start = new Intent(Intent.ACTION_MAIN);
        start.setClassName(RuntimeEnvironment.getApplication(), StartPageActivity.class.getName());
        host.start(StartPageActivity.class, start);
        assertTrue("home", host.pumpUntil(() -> host.top() instanceof HomePageActivity, 15000));
        ClassRoomDetail detail = new ClassRoomDetail();
        detail.setClassroomId(ROOM);
        detail.setClassroomName("三年级阅读课");
        // Enters the classroom with the same id and name as the stub classroom posted in setUp.
        ContextMessage.sendMsg("enter_class_detail", detail);
        assertTrue("classroom", host.pumpUntil(() -> host.top() instanceof StudentDeskTopActivity, 10000));
        StudentDeskTopActivity activity = (StudentDeskTopActivity) host.top();
        boolean online = host.pumpUntil(() -> TeacherWebSocketHelper.getInstance().checkOnlineOnly(), 10000);
        // The failure message carries the stub server's request log and the screen texts.
        assertTrue("socket online; requests " + host.server.requests + " screen " + AppHost.texts(activity.getWindow().getDecorView()), online);
        // the teacher's sync scene is on for this student
        teacher.send(102, "{\"synchronousType\":1,\"taskId\":\"t1\",\"teaAreaWidth\":1280,\"teaAreaHeight\":800}", "simple_tea", 0, "");
        // Teacher messages are acted on only in this state, as messagesAreIgnoredWhileNotInSync
        // shows.
        assertTrue("in sync", host.pumpUntil(() -> StudentClassRoomConfig.getInstance().isStuSyncStatus(), 15000));
        return activity;
    }

    /**
     * Opens a reading on the stub server the way the teacher would, with an empty readingId and
     * the given material type, and returns data.id; 620 carries that id and scores are filed under
     * it.
     */
    private String openReading(int type) throws Exception {
        String answer = host.server.call("POST", "/api/v4/teachers/" + TEA + "/classrooms/" + ROOM
                + "/desktops/d0/readfeedbacks?readingId=&materialType=" + type, null);
        return JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("data").get("id").getAsString();
    }

    /**
     * Builds the 620 payload: a null sourceId becomes JSON null, and images is raw JSON array text
     * inserted as is. For example, (r1, res1, 1, []) gives
     * {"readFeedbackId":"r1","sourceId":"res1","materialType":1,"imageMessageBeanList":[]}.
     */
    private static String startMessage(String readingId, String sourceId, int type, String images) {
        return "{\"readFeedbackId\":\"" + readingId + "\",\"sourceId\":" + (sourceId == null ? "null" : "\"" + sourceId + "\"")
                + ",\"materialType\":" + type + ",\"imageMessageBeanList\":" + images + "}";
    }

    @Test
    public void pdfOpensIsScoredReachesTheTeacherAndCloses() throws Exception {
        // A three-page PDF under res1, which is the sourceId of the 620 below.
        host.server.call("POST", "/stub/resources?resourceId=res1&name=story.pdf&type=6", new String(pdf(3), StandardCharsets.ISO_8859_1));
        StudentDeskTopActivity activity = enterClassroom();
        String readingId = openReading(1);

        teacher.send(620, startMessage(readingId, "res1", 1, "[]"), "simple_tea", 0, "");
        StuPdfMaterialManager manager = StuPdfMaterialManager.getInstance();
        // The page label has two digits and starts at 01, so 01 means the first page is on screen.
        assertTrue("pdf on screen", host.pumpUntil(() -> {
            View page = activity.findViewById(R.id.tv_page_num_preview_office_word);
            return page instanceof TextView && "01".contentEquals(((TextView) page).getText());
        }, 15000));
        com.xh.pdf.weiget.ZoomPDFView pdfView = activity.findViewById(R.id.dpf_view_preview_office_word);
        assertEquals(3, pdfView.getPageCount());
        // jumpTo counts from zero here: index 2 is the third page, labelled 03.
        pdfView.jumpTo(2);
        assertEquals("03", ((TextView) activity.findViewById(R.id.tv_page_num_preview_office_word)).getText().toString());

        // rb_1 gives score 2, the option index plus one, as rb_2 does for score 3 in the next
        // test.
        RadioButton two = activity.findViewById(R.id.rb_1);
        two.performClick();
        // A one-slot array lets the lambda keep the message it took, since captured locals must be
        // effectively final.
        JsonObject[] got = new JsonObject[1];
        host.pumpUntil(() -> (got[0] = teacher.take(622)) != null, 10000);
        JsonObject score = got[0];
        assertNotNull("622 to the teacher", score);
        // The score bean travels as a JSON string inside the data field, so it is parsed a second
        // time.
        JsonObject bean = JsonParser.parseString(score.get("data").getAsString()).getAsJsonObject();
        assertEquals(STU, bean.get("stuId").getAsLong());
        assertEquals(2, bean.get("cognitionScore").getAsInt());
        // The stub server's reading record must hold the score too, so the app both stored it and
        // sent 622.
        JsonObject list = JsonParser.parseString(host.server.call("GET", "/api/v1/teachers/" + TEA + "/classrooms/" + ROOM
                + "/desktops/d0/readfeedbacks/" + readingId, null)).getAsJsonObject();
        JsonObject fb = list.getAsJsonObject("data").getAsJsonArray("studentReadFeedbacks").get(0).getAsJsonObject();
        assertEquals(2, fb.get("checked").getAsInt());
        assertEquals("王同学", fb.get("studentName").getAsString());
        host.pump(200);
        // the other options are locked once the score is in
        assertTrue(!((RadioButton) activity.findViewById(R.id.rb_0)).isEnabled());

        // 621 carries no data.
        teacher.send(621, "", "simple_tea", 0, "");
        assertTrue("closed", host.pumpUntil(() -> activity.findViewById(R.id.dpf_view_preview_office_word) == null, 10000));
        // Closing also clears the manager's current material.
        assertNull(manager.getCurrent());
    }

    @Test
    public void reopenedMaterialShowsTheSavedScoreWithoutSubmittingAgain() throws Exception {
        host.server.call("POST", "/stub/resources?resourceId=res2&name=poem.pdf&type=8", new String(pdf(1), StandardCharsets.ISO_8859_1));
        StudentDeskTopActivity activity = enterClassroom();
        String readingId = openReading(1);
        // A saved score of 3 is on the server before 620 arrives.
        host.server.call("POST", "/api/v1/students/" + STU + "/classrooms/" + ROOM + "/desktops/d1/readfeedbacks/" + readingId,
                "{\"checked\":3,\"studentName\":\"王同学\"}");
        // Only requests made after this count are checked below.
        int before = host.server.requests.size();

        teacher.send(620, startMessage(readingId, "res2", 1, "[]"), "simple_tea", 0, "");
        assertTrue("saved score shown", host.pumpUntil(() -> {
            View rb = activity.findViewById(R.id.rb_2);
            return rb instanceof RadioButton && ((RadioButton) rb).isChecked();
        }, 15000));
        host.pump(300);
        // Showing the saved score must not send it to the teacher again.
        assertNull("no new 622", teacher.take(622));
        for (String r : host.server.requests.subList(before, host.server.requests.size())) {
            assertTrue("no second submit: " + r, !r.startsWith("POST /api/v1/students/"));
        }
    }

    @Test
    public void imagesOpenAtOnceAndScheduleCloseWorksWithoutTeacher() throws Exception {
        StudentDeskTopActivity activity = enterClassroom();
        String readingId = openReading(2);
        // Image material: sourceId null and two image URLs with page indexes 0 and 1.
        teacher.send(620, startMessage(readingId, null, 2,
                "[{\"imageUrl\":\"" + host.server.url() + "/files/none/a.png\",\"pageIndex\":0},{\"imageUrl\":\"" + host.server.url() + "/files/none/b.png\",\"pageIndex\":1}]"),
                "simple_tea", 0, "");
        assertTrue("images on screen", host.pumpUntil(() -> activity.findViewById(R.id.image_material_stu_view_pager) != null, 10000));
        // The pager has one page per image entry.
        assertEquals(2, StuPdfMaterialManager.getInstance().getImageLayout().getViewPager().getAdapter().getCount());
        // the student writes on the page
        com.zhitongyunle.xh_handwriting.HandWritingView pen = activity.findViewById(R.id.hand_writing_image_material);
        assertEquals(View.VISIBLE, pen.getVisibility());
        // Down, move and up as a stylus; the last point appears in the strokes as 90.0 80.0.
        pen.dispatchTouchEvent(stylus(android.view.MotionEvent.ACTION_DOWN, 10, 10));
        pen.dispatchTouchEvent(stylus(android.view.MotionEvent.ACTION_MOVE, 60, 40));
        pen.dispatchTouchEvent(stylus(android.view.MotionEvent.ACTION_UP, 90, 80));
        assertTrue(pen.getStrokes(), pen.getStrokes().contains("90.0 80.0"));

        // the class schedule closes it on this device alone
        PdfFileStuSendHelper.sendCloseToStuSelf();
        assertTrue(host.pumpUntil(() -> activity.findViewById(R.id.image_material_stu_view_pager) == null, 5000));
        // Reopened on this device with one image, so the pager has a single page.
        PdfFileStuSendHelper.sendStartToStuSelf(readingId, "", 2, Arrays.asList(host.server.url() + "/files/none/c.png"));
        assertTrue(host.pumpUntil(() -> activity.findViewById(R.id.image_material_stu_view_pager) != null, 5000));
        assertEquals(1, StuPdfMaterialManager.getInstance().getImageLayout().getViewPager().getAdapter().getCount());
    }

    /** A stylus event (a pen-only device, see PdfOperationHelper, ignores fingers). */
    private static android.view.MotionEvent stylus(int action, float x, float y) {
        android.view.MotionEvent.PointerProperties p = new android.view.MotionEvent.PointerProperties();
        p.toolType = android.view.MotionEvent.TOOL_TYPE_STYLUS;
        android.view.MotionEvent.PointerCoords c = new android.view.MotionEvent.PointerCoords();
        c.x = x;
        c.y = y;
        // Down time and event time are the same instant.
        long t = android.os.SystemClock.uptimeMillis();
        // One pointer, no meta or button state, precision 1 on both axes, device 0, and no edge
        // flags, source or flags.
        return android.view.MotionEvent.obtain(t, t, action, 1, new android.view.MotionEvent.PointerProperties[]{p},
                new android.view.MotionEvent.PointerCoords[]{c}, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void messagesAreIgnoredWhileNotInSync() throws Exception {
        StudentDeskTopActivity activity = enterClassroom();
        // 106 with the task id ends the sync.
        teacher.send(106, "t1", "simple_tea", 0, "");
        assertTrue("sync ended", host.pumpUntil(() -> !StudentClassRoomConfig.getInstance().isStuSyncStatus(), 15000));
        String readingId = openReading(2);
        // A 620 that arrives after sync has ended; 800 ms of pumping gives it time to be handled,
        // yet no pager may appear.
        teacher.send(620, startMessage(readingId, null, 2, "[{\"imageUrl\":\"x\",\"pageIndex\":0}]"), "simple_tea", 0, "");
        host.pump(800);
        assertNull(activity.findViewById(R.id.image_material_stu_view_pager));
    }
}
