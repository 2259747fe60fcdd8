/*
 * Plays the teacher's classroom screen against one or more student SocketPeers on a local Relay.
 * setUp posts a two-page PDF material and a two-picture material for classroom c1 and starts
 * TeaClassRoomActivity. It runs the keep-alive service the screen started so the teacher socket
 * connects, then joins student 1001. Tests choose a material with pick, read 620 or 621 from the
 * peers with await, and answer as students with studentScores. They check views, the status helper
 * and, through reflection with field, private parts of the manager's layout. pick is also used by
 * the recording test in com.xh.pdf.
 */
package com.xh.pdfmaterial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xh.business_module.desktophelper.KeepSyncManager;
import com.xh.launch.AppHost;
import com.xh.pdf_material_module.R;
import com.xh.pdfmaterial.stu.bean.SubmitDetail;
import com.xh.pdfmaterial.tea.manager.PdfMaterialtatusHelper;
import com.xh.pdfmaterial.tea.manager.TeaPdfMaterialManager;
import com.xh.stubserver.Relay;
import com.xh.teaclassroom.TeaClassRoomActivity;
import com.xh.ws.sockethelper.TeacherWebSocketHelper;
import com.xh.xhcore.common.util.XHSPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

/**
 * The teacher's classroom screen opens a reading material for the class (620), shows each student's
 * score as it comes (622), hides and restores its list, re-sends to a student who comes back, and
 * closes it for everybody (621), also again after the teacher reconnects.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingMaterialTeacherTest {
    /**
     * TEA is the teacher id in the intent and the target id of student scores; ROOM is the
     * classroom every stub and peer uses.
     */
    static final int TEA = 900;
    static final String ROOM = "c1";
    private AppHost host;
    private Relay relay;
    private SocketPeer student;
    private TeaClassRoomActivity activity;
    /**
     * Controller for the keep-alive service, kept so tearDown can destroy it.
     */
    private org.robolectric.android.controller.ServiceController<?> services;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        relay = new Relay().start();
        XHSPUtil.put(TeacherWebSocketHelper.SP_WS_URL, relay.url());
        host.server.call("POST", "/stub/resources?resourceId=res1&name=story.pdf&type=6",
                new String(ReadingMaterialStudentTest.pdf(2), StandardCharsets.ISO_8859_1));
        host.server.call("POST", "/stub/materials?classroomId=" + ROOM,
                "{\"materialId\":\"m1\",\"name\":\"故事\",\"type\":1,\"resourceId\":\"res1\"}");
        // the first picture is a real PNG (the teacher's screen loads it), the second one is missing
        java.io.File png = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "1.png");
        // A 40 by 20 RGB image with all pixels zero, written as a real PNG file.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 20, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        // Picture one is a local file path; picture two is a stub server URL.
        host.server.call("POST", "/stub/materials?classroomId=" + ROOM,
                "{\"materialId\":\"m2\",\"name\":\"插图\",\"type\":2,\"images\":[\"" + png.getPath() + "\",\""
                        + host.server.url() + "/files/x/2.png\"]}");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), TeaClassRoomActivity.class);
        i.putExtra(TeaClassRoomActivity.EXTRA_CLASSROOM_ID, ROOM);
        i.putExtra(TeaClassRoomActivity.EXTRA_DESKTOP_IDS, "d0");
        i.putExtra(TeaClassRoomActivity.EXTRA_TEACHER_ID, TEA);
        i.putExtra(TeaClassRoomActivity.EXTRA_CLASSROOM_NAME, "三年级阅读课");
        activity = host.start(TeaClassRoomActivity.class, i);
        // Android runs the keep-alive service the screen started; it opens the classroom socket
        Intent service = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(service);
        services = org.robolectric.Robolectric.buildService(com.xh.ws.sockethelper.KeepAliveIntentService.class, service).create().startCommand(0, 1);
        // The student peer joins only once the teacher is online.
        assertTrue("teacher online", host.pumpUntil(() -> TeacherWebSocketHelper.getInstance().checkOnlineOnly(), 10000));
        student = new SocketPeer(relay.url(), "stu", 1001, ROOM, "d0");
    }

    @After
    public void tearDown() {
        // The peer, the app and the service all close before the relay stops.
        student.close();
        host.close();
        services.destroy();
        relay.stop();
    }

    /**
     * Pumps for up to 10 s until the peer has a message of that type; returns null on timeout, so
     * callers assert on it.
     */
    private JsonObject await(SocketPeer peer, int type) throws InterruptedException {
        JsonObject[] got = new JsonObject[1];
        host.pumpUntil(() -> (got[0] = peer.take(type)) != null, 10000);
        return got[0];
    }

    /**
     * Clicks 阅读材料, waits for the latest AlertDialog to show, then clicks the list item whose
     * adapter item equals the given text, for example 故事（PDF）, the material name with its kind. An
     * unknown text fails with that text in the message.
     */
    public static void pick(AppHost host, String item) throws InterruptedException {
        host.click("阅读材料");
        assertTrue("material list", host.pumpUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), 10000));
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int k = 0; k < d.getListView().getAdapter().getCount(); k++) {
            if (item.equals(d.getListView().getAdapter().getItem(k))) {
                d.getListView().performItemClick(d.getListView(), k, k);
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }

    /**
     * Acts as a real student does: first the score is stored on the stub server under the reading
     * id, then 622 goes from the peer addressed to the teacher id.
     */
    private void studentScores(int score, int stuId, String name, SocketPeer peer, String readingId) throws Exception {
        host.server.call("POST", "/api/v1/students/" + stuId + "/classrooms/" + ROOM + "/desktops/d0/readfeedbacks/" + readingId,
                "{\"checked\":" + score + ",\"studentName\":\"" + name + "\"}");
        peer.send(622, "{\"stuId\":" + stuId + ",\"cognitionScore\":" + score + ",\"stuName\":\"" + name + "\"}",
                "simple_stu", 1, String.valueOf(TEA));
    }


    /**
     * getDeclaredField sees only fields declared on the object's own class, not inherited ones.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void opensPdfForTheClassShowsScoresHidesRestoresAndCloses() throws Exception {
        pick(host, "故事（PDF）");
        JsonObject start = await(student, 620);
        assertNotNull("620 to the students", start);
        JsonObject bean = JsonParser.parseString(start.get("data").getAsString()).getAsJsonObject();
        assertEquals("res1", bean.get("sourceId").getAsString());
        assertEquals(1, bean.get("materialType").getAsInt());
        // The reading id from 620 is the one the student scores are filed under.
        String readingId = bean.get("readFeedbackId").getAsString();
        assertTrue("pdf on the teacher's screen", host.pumpUntil(() -> {
            View page = activity.findViewById(R.id.tv_page_num_preview_office_word);
            return page instanceof TextView && "01".contentEquals(((TextView) page).getText());
        }, 10000));

        studentScores(2, 1001, "王同学", student, readingId);
        assertTrue("score in the list", host.pumpUntil(() -> AppHost.texts(activity.findViewById(R.id.recyclerView)).contains("王同学")
                && AppHost.texts(activity.findViewById(R.id.recyclerView)).contains("2"), 10000));
        TextView statistic = activity.findViewById(R.id.small_statistic_view);
        // One submission so far, shown ahead of the slash.
        assertTrue(statistic.getText().toString().startsWith("1/"));
        SubmitDetail detail = PdfMaterialtatusHelper.getInstance().getLastSubmitDetail();
        // The status helper's last submission: one submitted, and its content is the score text 2.
        assertEquals(1, detail.getSubmitNum());
        assertEquals("2", detail.getContent());

        // hide: the list goes, a floating entry comes; scores are not taken while hidden
        activity.findViewById(R.id.img_hide).performClick();
        assertFalse("list hidden", activity.findViewById(R.id.rl_list).isShown());
        // A private chain: the manager, its teacher layout, that layout's floating entry, and the
        // entry's icon.
        Object layout = field(TeaPdfMaterialManager.getInstance(), "mPdfMaterialTeaLayout");
        Object floatLayout = field(layout, "mReadingTeaFloatLayout");
        assertNotNull("floating entry", floatLayout);
        ImageView icon = (ImageView) field(floatLayout, "mIcon");
        // A parent means the icon is attached while the list is hidden.
        assertNotNull(icon.getParent());
        SocketPeer other = new SocketPeer(relay.url(), "stu", 1002, ROOM, "d0");
        // A second student scores 3 while the list is hidden; after 500 ms the list still lacks
        // that student.
        studentScores(3, 1002, "李同学", other, readingId);
        host.pump(500);
        assertFalse(AppHost.texts(activity.findViewById(R.id.recyclerView)).contains("李同学"));
        // the floating entry brings the list back
        icon.performClick();
        assertTrue("list back", activity.findViewById(R.id.rl_list).isShown());
        // Restoring the list detaches the icon again.
        assertNull(icon.getParent());
        host.click("阅读结果");

        // close for everybody: a finger on 结束阅读 reaches it above the material
        host.touch("结束阅读");
        assertNotNull("621 to the students", await(student, 621));
        // The material view is gone from the teacher's screen too.
        assertNull(activity.findViewById(R.id.dpf_view_preview_office_word));
        other.close();

        // after the teacher's socket comes back the close is sent again
        TeacherWebSocketHelper.getInstance().disconnect();
        TeacherWebSocketHelper.getInstance().connect(false);
        assertNotNull("close re-sent after reconnect", await(student, 621));
    }

    @Test
    public void imagesGoToTheClassAndAReturningStudentGetsThemAgain() throws Exception {
        // the teacher's keep-sync is on, so a student who comes back is offered the running task
        KeepSyncManager.getInstance().setKeepSyncStatus(true);
        pick(host, "插图（图片）");
        JsonObject start = await(student, 620);
        assertNotNull(start);
        JsonObject bean = JsonParser.parseString(start.get("data").getAsString()).getAsJsonObject();
        assertEquals(2, bean.get("materialType").getAsInt());
        // Both pictures go out, the missing one included.
        assertEquals(2, bean.getAsJsonArray("imageMessageBeanList").size());
        assertTrue(host.pumpUntil(() -> activity.findViewById(R.id.image_material_tea_view_pager) != null, 5000));
        assertTrue("the picture loads", host.pumpUntil(() -> activity.findViewById(R.id.iv_image_material) != null
                && activity.findViewById(R.id.iv_image_material).getVisibility() == View.VISIBLE, 10000));

        // A student who joins now gets 620 again, marked single and carrying the same reading id.
        SocketPeer back = new SocketPeer(relay.url(), "stu", 1003, ROOM, "d0");
        JsonObject again = await(back, 620);
        assertNotNull("620 again for the returning student", again);
        JsonObject single = JsonParser.parseString(again.get("data").getAsString()).getAsJsonObject();
        assertTrue(single.get("single").getAsBoolean());
        assertEquals(bean.get("readFeedbackId").getAsString(), single.get("readFeedbackId").getAsString());
        back.close();
        // Keep-sync is a singleton flag, set back so other tests start with it off.
        KeepSyncManager.getInstance().setKeepSyncStatus(false);
    }

    @Test
    public void endingBeforeTheListArrivesLeavesNoMaterial() throws Exception {
        pick(host, "插图（图片）");
        // The material dialog closing marks the start.
        assertTrue("started", host.pumpUntil(() -> AppHost.dialog() == null, 10000));
        host.click("结束阅读"); // the list of students is still on its way
        host.pump(1500);
        // No image pager remains after 1.5 s.
        assertNull(activity.findViewById(R.id.image_material_tea_view_pager));
    }

    @Test
    public void failedStartClosesAndTellsTheHost() throws Exception {
        // a material whose reading cannot be opened on the server (unknown material kind)
        int[] closed = {0};
        // The callback counts closePrepareTask calls and requires any reading status it gets to be
        // STATUS_CLOSE.
        com.xh.pdf.manager.TeaPdfModuleHelper.getInstance().setTeaPdfCallback(new com.xh.pdf.manager.TeaPdfModuleHelper.TeaPdfCallback() {
            @Override
            public void closePrepareTask() {
                closed[0]++;
            }

            @Override
            public void doReadingStatus(int status) {
                assertEquals(TeaPdfMaterialManager.STATUS_CLOSE, status);
            }
        });
        TeaPdfMaterialManager.getInstance().openPdfMaterial("/none.pdf", "res1", "m1", 9);
        // Exactly one close reaches the host.
        assertTrue(host.pumpUntil(() -> closed[0] == 1, 10000));
        host.pump(300);
        // The failed start sends no 620 to the students.
        assertNull("nothing sent", student.take(620));
        // The callback is removed so later tests run without it.
        com.xh.pdf.manager.TeaPdfModuleHelper.getInstance().setTeaPdfCallback(null);
    }
}
