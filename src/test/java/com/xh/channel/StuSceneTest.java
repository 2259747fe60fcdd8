/*
 * Student-side scene tests run through AppHost with student 1001 logged in. enter posts a
 * classroom to the stub server and starts StudentDeskTopActivity; then either a simulated teacher
 * sends scene messages or a seeded calendar drives the lessons. The tests check which tool
 * managers are on or off as the sync type changes, how the calendar moves from one scheme to the
 * next, and how a second-level schedule with a mark point and pauses runs. They also check that
 * progress is reported into the stub server's calendar state. ContextMessage actions are recorded
 * by name only, in actions.
 */
package com.xh.channel;

import com.xh.teaclassroom.Peer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.leave.BarrageManager;
import com.xh.calendar_secondary.manager.CalendarSecondaryManager;
import com.xh.common.util.ContextMessage;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.explain.stu.manager.ExplainStuManager;
import com.xh.launch.AppHost;
import com.xh.quickanswerstu.QuickAnswerManager;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.smartclassstu.homepage.ui.impl.HomePageActivity;
import com.xh.stubserver.CalendarHandler;
import com.xh.studesktop.ui.impl.StudentDeskTopActivity;
import com.xh.stumoduleconfig.StuBarrageModuleManager;
import com.xh.stumoduleconfig.calendarservice.CalendarServiceModuleManager;
import com.xh.stumoduleconfig.calendarservice.SecondCalendarServiceModuleManager;
import com.xh.stumoduleconfig.eye.EyeManager;
import com.xh.stusynplayer.stu.manager.StuSynPlayerManager;
import com.xh.stusynplayer.stu.manager.SynstuplayerWendaManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import come.xh.eye.manager.BFYStuEyeManager;

/** The student's classroom sets up the tools of each scene and follows the class calendar. */
@RunWith(RobolectricTestRunner.class)
public class StuSceneTest {
    /**
     * Student id used for login, classroom membership and the calendar progress key
     * classroomId/STU.
     */
    private static final long STU = 1001;
    private AppHost host;
    /**
     * Only action names are kept, because these tests only ask whether an action was seen.
     */
    private final List<String> actions = new ArrayList<>();
    private final ContextMessage.IMessageListener recorder = (action, data) -> actions.add(action);

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        host.loginStudent(STU, "王同学", 7, 0, false);
        // The student config id is set on top of the login; the int cast keeps 1001 unchanged.
        StudentClassRoomConfig.getInstance().setStudentId((int) STU);
        ContextMessage.addMessageListener(recorder);
    }

    @After
    public void tearDown() {
        ContextMessage.removeMessageListener(recorder);
        host.close();
    }

    @Test
    public void sceneMessageSetsUpItsToolsAndTearsDownThePrevious() throws Exception {
        // Classroom of type 1 and form 1. The teacher peer joins on desktop d-C1, matching the
        // desktop that enter registers.
        StudentDeskTopActivity desk = enter("C1", 1, 1);
        Peer teacher = new Peer(host.server.relay.url(), "tea", "900", "C1", "d-C1");
        try {
            // Type 102 with synchronousType 14 is expected to set sync type 14 and switch on both
            // barrage and quick answer.
            teacher.send(102, sync(14, "t1"), "wangwz_tag", 0, "");
            assertTrue(host.pumpUntil(() -> OnSyncStatusHelper.getInstance().getSyncType() == 14, 10000));
            assertTrue(BarrageManager.getInstance().isOn());
            assertTrue(QuickAnswerManager.getInstance().isListening());

            // Switching to 13 must tear down the previous scene's barrage and start the explain
            // tool.
            teacher.send(102, sync(13, "t2"), "wangwz_tag", 0, "");
            assertTrue(host.pumpUntil(() -> OnSyncStatusHelper.getInstance().getSyncType() == 13, 10000));
            assertFalse("the live scene's barrage is gone", BarrageManager.getInstance().isOn());
            assertTrue(ExplainStuManager.getInstance().isListening());

            // Type 106 with task t2 ends sync: the explain tool stops and the wenda manager's
            // interface is cleared.
            teacher.send(106, "t2", "wangwz_tag", 0, "");
            assertTrue(host.pumpUntil(() -> OnSyncStatusHelper.getInstance().isNotSync(), 10000));
            assertFalse(ExplainStuManager.getInstance().isListening());
            assertNull(SynstuplayerWendaManager.getInstance().getiSynstuplayerWendaManagerInterface());
        } finally {
            teacher.close();
        }
        // The desk activity still holds its detail after the scenes end.
        assertNotNull(desk.getDetail());
    }

    @Test
    public void calendarOpensPdfThenMicroLessonAndReportsProgress() throws Exception {
        // A calendar of two schemes: task type 18 first, then task type 10.
        JsonArray schemes = new JsonArray();
        schemes.add(scheme("p1", 18, null));
        schemes.add(scheme("m1", 10, null));
        seedCalendar("C2", schemes);
        enter("C2", 1, 1);
        // Opening the desk starts the first scheme, which is expected to broadcast the PDF sync
        // action and set scheme type 18.
        assertTrue(host.pumpUntil(() -> actions.contains("action_socket_pdf_sync"), 10000));
        assertEquals(18, CalendarServiceModuleManager.getInstance().getSchemeType());

        // Moving on is expected to reach the type 10 scheme, seen as sync type 11, and report it
        // as the last one; progress for C2/1001 then reaches 1.
        CalendarServiceModuleManager.getInstance().nextScheme();
        assertTrue(host.pumpUntil(() -> OnSyncStatusHelper.getInstance().getSyncType() == 11, 10000));
        assertTrue(CalendarServiceModuleManager.getInstance().isLastOne());
        assertTrue(host.pumpUntil(() -> Integer.valueOf(1).equals(calendarState().progress.get("C2/" + STU)), 10000));
    }

    @Test
    public void secondLevelScheduleOpensMarkPointPausesAndEndsTheLesson() throws Exception {
        // The second-level schedule has duration 8000, pauseTime 2 and one mark point of eventType
        // 8 with id e1 at offset 2000.
        String second = "{\"duration\":8000,\"pauseTime\":2,\"markpoints\":[{\"eventType\":8,\"eventId\":\"e1\",\"offset\":2000}]}";
        JsonArray schemes = new JsonArray();
        schemes.add(scheme("m1", 10, second));
        schemes.add(scheme("p2", 18, null));
        seedCalendar("C3", schemes);
        // Type 2 and form 3 here, unlike the 1 and 1 used by the other calendar tests.
        enter("C3", 2, 3);

        // The mark point is expected to open quick answer with its event id and to pause the
        // player.
        assertTrue("the mark point opens quick answer", host.pumpUntil(() -> "e1".equals(QuickAnswerManager.getInstance().getOpenEventId()), 15000));
        assertTrue(StuSynPlayerManager.getInstance().isPaused());
        // doSecondNextScheme(8) closes the quick answer and resumes play.
        SecondCalendarServiceModuleManager.getInstance().doSecondNextScheme(8);
        assertFalse(QuickAnswerManager.getInstance().isOpen());
        assertFalse(StuSynPlayerManager.getInstance().isPaused());

        // Step 13 pauses. Once the pause time runs out, a second 13 leaves the current step
        // unchanged, and 14 then ends the lesson.
        SecondCalendarServiceModuleManager.getInstance().doSecondNextScheme(13);
        assertTrue(StuSynPlayerManager.getInstance().isPaused());
        assertTrue("the pause time runs out", host.pumpUntil(() -> CalendarSecondaryManager.getInstance().isPauseFinish(), 10000));
        int stepAfterPause = CalendarSecondaryManager.getInstance().getCurType();
        SecondCalendarServiceModuleManager.getInstance().doSecondNextScheme(13);
        assertEquals("a second pause is refused", stepAfterPause, CalendarSecondaryManager.getInstance().getCurType());
        SecondCalendarServiceModuleManager.getInstance().doSecondNextScheme(14);

        // After the lesson ends, the calendar moves on to the PDF scheme and progress 1 is
        // reported for C3/1001.
        assertTrue("the lesson ends and the calendar goes on", host.pumpUntil(() -> actions.contains("action_socket_pdf_sync"), 20000));
        assertTrue(SecondCalendarServiceModuleManager.getInstance().isPlayEnd());
        assertTrue(host.pumpUntil(() -> Integer.valueOf(1).equals(calendarState().progress.get("C3/" + STU)), 10000));
    }

    @Test
    public void eyeCareShowsClosesAndMovesOnAndBarrageSwitches() throws Exception {
        JsonArray schemes = new JsonArray();
        schemes.add(scheme("eye", 26, null));
        schemes.add(scheme("p3", 18, null));
        seedCalendar("C4", schemes);
        enter("C4", 1, 1);
        // Scheme type 26 is expected to show the eye-care dialog, whose first text starts with the
        // expected prefix. The next wait allows up to 90 s for the rest to end by itself and the
        // PDF scheme to start.
        assertTrue(host.pumpUntil(() -> BFYStuEyeManager.getEyeFragmentDialog() != null, 10000));
        assertTrue(AppHost.texts(BFYStuEyeManager.getEyeFragmentDialog().getWindow().getDecorView()).get(0).startsWith("护眼时间"));
        assertTrue("after the rest the calendar goes on", host.pumpUntil(() -> actions.contains("action_socket_pdf_sync"), 90000));
        assertNull(BFYStuEyeManager.getEyeFragmentDialog());

        // The image-barrage switch reaches BarrageManager in both directions.
        StuBarrageModuleManager.getInstance().setStuImageBarrageEnable(false);
        assertFalse(BarrageManager.getInstance().isImageEnable());
        StuBarrageModuleManager.getInstance().setStuImageBarrageEnable(true);
        assertTrue(BarrageManager.getInstance().isImageEnable());
        // The eye manager singleton is cleared once the test is done with it.
        EyeManager.getInstance().clearAll();
    }

    /**
     * Reads the calendar area of the stub server's state, with CalendarHandler.State::new as the
     * supplier.
     */
    private CalendarHandler.State calendarState() {
        return host.server.area("calendar", CalendarHandler.State::new);
    }

    /**
     * Registers the classroom with the stub server: its name, creator 900, type, form, desktop
     * d-<id> and this student as the only member. It then starts the desk activity with a detail
     * that holds only the id, and waits up to 15 s for getDetail to become non-null.
     */
    private StudentDeskTopActivity enter(String id, int type, int form) throws Exception {
        JsonObject o = new JsonObject();
        o.addProperty("classroomId", id);
        o.addProperty("classroomName", "课堂" + id);
        o.addProperty("creator", "李老师");
        o.addProperty("creatorId", 900);
        o.addProperty("classroomType", type);
        o.addProperty("classroomForm", form);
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
        return desk;
    }

    /**
     * Seeds the calendar of one classroom with effectiveTime 1, sent as a long, and the given
     * schemes.
     */
    private void seedCalendar(String classroomId, JsonArray schemes) throws Exception {
        JsonObject c = new JsonObject();
        c.addProperty("effectiveTime", 1L);
        c.add("schemes", schemes);
        host.server.call("POST", "/stub/calendar?classroomId=" + classroomId, c.toString());
    }

    /**
     * Every scheme uses desktop d1, source src-<taskId> and a 1280 by 800 teacher area.
     * secondScheme is a JSON string field, added only when one is given.
     */
    private static JsonObject scheme(String taskId, int type, String second) {
        JsonObject s = new JsonObject();
        s.addProperty("taskId", taskId);
        s.addProperty("taskType", type);
        s.addProperty("desktopId", "d1");
        s.addProperty("sourceId", "src-" + taskId);
        s.addProperty("teaWidth", 1280);
        s.addProperty("teaHeight", 800);
        if (second != null) s.addProperty("secondScheme", second);
        return s;
    }

    /**
     * Data of a type 102 scene message: the sync type, the task id and the same 1280 by 800
     * teacher area.
     */
    private static String sync(int type, String taskId) {
        return "{\"synchronousType\":" + type + ",\"taskId\":\"" + taskId + "\",\"teaAreaWidth\":1280,\"teaAreaHeight\":800}";
    }
}
