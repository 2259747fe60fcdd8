/*
 * Runs the teacher's sync screen with feature type 7 and drives the reading check through
 * ReadingTeaModuleManager and the screen's tagged views. StudentPeer clients on the relay receive
 * the teacher's frames and send their own. A submission always posts to the stub server and
 * optionally also sends a type 616 socket frame; a server-only submission stays out of the list
 * until it is refreshed. Status changes from the manager's listener collect in statuses in call
 * order, and tests read the last one. Each test starts the check through start(), which waits
 * until every given student has a type 615 frame with readingStatus 3.
 */
package com.xh.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonObject;
import com.xh.business_module.agoralivechat.AgoraTeaVoiceChatManager;
import com.xh.business_module.division_class.DivisionClassManager;
import com.xh.business_module.keepsync.KeepSyncIntentService;
import com.xh.commbean.ClassRoomShowBean;
import com.xh.commbean.ClassRoomStuListBean;
import com.xh.common.widget.ChoiceSearchStudentDialogFragment;
import com.xh.moduleconfig.reading.ReadingTeaModuleManager;
import com.xh.reading.tea.manager.TeaReadingManager;
import com.xh.synchronous.ui.impl.SynTeaActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** The teacher's reading check (研读) over a running sync screen, with students on the relay. */
public class ReadingCheckTest extends TeacherToolTestBase {
    /**
     * The listener appends here, so the last element is the newest status.
     */
    private final List<Integer> statuses = new ArrayList<>();
    private SynTeaActivity host;
    private ReadingTeaModuleManager reading;

    @Before
    public void openHost() throws Exception {
        seed("POST", "/stub/sync/tasks/t-read", "{}");
        // Seeds three student ids for the desktop, which is why a started check reports a total of
        // 3.
        seed("POST", "/stub/readings/desktops/d0/students", "[11,12,13]");
        // Mode 0 with empty class lists; the small-class test calls init again with mode 1 and
        // real classes.
        DivisionClassManager.getInstance().init(0, new ArrayList<>(), new HashSet<>(), new HashSet<>(), DESKTOP, null);
        // Broadcast status 1 lets pausing go through; the pause test sets 0 to see it refused.
        AgoraTeaVoiceChatManager.getInstance().setStatus(1);
        host = openSync(2, "t-read", null);
        // Waits until the screen runs sync type 2 with feature 7 before the reading manager is set
        // up on it.
        await(() -> count("action_keep_sync_recover_7") >= 0 && host.getSynchronousType() == 2
                && com.xh.business_module.desktophelper.KeepSyncManager.getFeatureType() == 7, 5000);
        reading = ReadingTeaModuleManager.getInstance();
        reading.init();
        // Statuses are recorded only after init, so the list starts empty for each test.
        reading.setOnTeaReadingListener(statuses::add);
    }

    @Override
    protected Runnable reading() {
        // Supplies a cleanup that clears the reading manager; the null check covers an openHost
        // that failed before assigning it.
        return () -> {
            if (reading != null) {
                reading.clear();
                reading.clearAll();
            }
        };
    }

    private View content() {
        return host.getContentView();
    }

    private void click(String tag) {
        View v = withTag(content(), tag);
        // Fails with the tag in the message if the screen has no view carrying it.
        assertNotNull("no view " + tag, v);
        tap(v);
    }

    private String readingId() {
        return TeaReadingManager.getInstance().getReadingId();
    }

    private void submit(StudentPeer s, String name, int level, String desktopId, boolean bySocket) throws Exception {
        // Builds the JSON by concatenation, so names and desktop ids must not contain quotes.
        String json = "{\"stuId\":" + s.id + ",\"studentName\":\"" + name + "\",\"level\":" + level
                + ",\"desktopId\":\"" + desktopId + "\"}";
        server.call("POST", "/api/v3/readings/students/" + s.id + "/readings/" + readingId() + "/submissions", json);
        // Without the socket frame only the stub server knows of the submission.
        if (bySocket) s.sendToTeacher(616, json, "simple_stu", TEACHER);
    }

    private void start(StudentPeer... students) {
        reading.requestToStart();
        // Waits until every given student has seen the started status 3; students not passed in
        // are not waited for.
        await(() -> {
            for (StudentPeer s : students) {
                if (s.last(615, d -> d.get("readingStatus").getAsInt() == 3) == null) return false;
            }
            return true;
        }, 5000);
    }

    @Test
    public void start_studentsGetStarted_andTheListAndRingShowEasyAndHard() throws Exception {
        StudentPeer s11 = student(11);
        StudentPeer s12 = student(12);
        start(s11, s12);
        assertEquals(Integer.valueOf(TeaReadingManager.STATUS_SHOW), statuses.get(statuses.size() - 1));
        JsonObject started = s11.last(615);
        assertEquals(readingId(), started.get("readingId").getAsString());
        // totalNum 3 matches the three seeded student ids, though only two peers joined.
        assertEquals(3, started.get("totalNum").getAsInt());

        submit(s11, "张三", 1, DESKTOP, true);
        submit(s12, "李四", 3, DESKTOP, true);
        await(() -> withTag(content(), "reading_stu_12") != null && withTag(content(), "reading_stu_11") != null, 5000);

        List<String> shown = texts(content());
        // The list must show the hard heading first, with the level 3 student under it, then the
        // easy heading and the level 1 student.
        int hardTitle = shown.indexOf("困难");
        int easyTitle = shown.indexOf("简单");
        assertTrue(hardTitle >= 0 && easyTitle > hardTitle);
        assertTrue(shown.indexOf("李四") > hardTitle && shown.indexOf("李四") < easyTitle);
        assertTrue(shown.indexOf("张三") > easyTitle);
        assertTrue(shown.contains("简单 1  困难 1  共 3"));
        // Two of the three expected students have submitted.
        assertTrue(shown.contains("已提交 2/3"));
        // Students then receive status 4 frames with one easy and one hard count.
        await(() -> s12.last(615, d -> d.get("readingStatus").getAsInt() == 4 && d.get("hardNum").getAsInt() == 1
                && d.get("easyNum").getAsInt() == 1) != null, 5000);
    }

    @Test
    public void smallClass_switchingClassFiltersTheList() throws Exception {
        ClassRoomShowBean all = showBean(DESKTOP, true, 3);
        ClassRoomShowBean classA = showBean("d1", false, 2);
        classA.addSubItem(new ClassRoomStuListBean(11, "张三", "zs"));
        ClassRoomShowBean classB = showBean("d2", false, 1);
        classB.addSubItem(new ClassRoomStuListBean(12, "李四", "ls"));
        // Mode 1 with an all-students entry for the desktop and two classes, d1 holding student 11
        // and d2 holding student 12.
        DivisionClassManager.getInstance().init(1, new ArrayList<>(Arrays.asList(all, classA, classB)),
                new HashSet<>(Arrays.asList(DESKTOP, "d1", "d2")), new HashSet<>(Arrays.asList("d1", "d2")), DESKTOP, null);
        StudentPeer s11 = student(11, "d1");
        StudentPeer s12 = student(12, "d2");
        start(s11, s12);

        submit(s11, "张三", 1, "d1", true);
        submit(s12, "李四", 3, "d2", true);
        await(() -> withTag(content(), "reading_stu_12") != null && withTag(content(), "reading_stu_11") != null, 5000);
        // each class's students get the statistics of their own class only
        await(() -> s11.last(615, d -> d.get("readingStatus").getAsInt() == 4 && d.get("easyNum").getAsInt() == 1) != null, 5000);
        // Student 11 in d1 never gets a nonzero hard count, because the hard submission came from
        // d2.
        assertNull(s11.last(615, d -> d.get("hardNum").getAsInt() > 0));

        // Switching class filters the list to class d1, whose total is 2.
        click("reading_class");
        await(() -> withTag(content(), "reading_stu_12") == null, 3000);
        assertNotNull(withTag(content(), "reading_stu_11"));
        assertTrue(texts(content()).contains("已提交 1/2"));
    }

    private static ClassRoomShowBean showBean(String desktopId, boolean all, int total) {
        ClassRoomShowBean b = new ClassRoomShowBean();
        b.setDeskTopId(desktopId);
        b.setAllStudent(all);
        b.setTotalNum(total);
        return b;
    }

    @Test
    public void pauseNeedsTheBroadcast_thenThePenGoesToAStudentAndBack() throws Exception {
        StudentPeer s11 = student(11);
        StudentPeer s12 = student(12);
        start(s11, s12);
        submit(s11, "张三", 1, DESKTOP, true);
        submit(s12, "李四", 1, DESKTOP, true);
        await(() -> withTag(content(), "reading_pen_12") != null, 5000);

        // With broadcast off, pausing shows a toast and sends no status 2 frame.
        AgoraTeaVoiceChatManager.getInstance().setStatus(0);
        click("reading_pause");
        idleFor(300);
        assertEquals("暂停前请开启语音广播!", ShadowToast.getTextOfLatestToast());
        assertNull(s11.last(615, d -> d.get("readingStatus").getAsInt() == 2));

        AgoraTeaVoiceChatManager.getInstance().setStatus(1);
        click("reading_pause");
        await(() -> s11.last(615, d -> d.get("readingStatus").getAsInt() == 2) != null, 5000);
        // A working pause sends status 2 and sets the pause status to 2.
        assertEquals(2, TeaReadingManager.getInstance().getPauseStatus());

        // Giving the pen sends a type 617 frame with explain true, and the student's row is marked
        // as explaining.
        click("reading_pen_11");
        await(() -> s11.last(617, d -> d.get("explain").getAsBoolean()) != null, 5000);
        assertTrue(TeaReadingManager.getInstance().isStuExplaining());
        assertTrue(texts(content()).contains("张三 (讲解中)"));

        // handing it to another student takes it back from the first
        click("reading_pen_12");
        await(() -> s12.last(617, d -> d.get("explain").getAsBoolean()) != null
                && s11.last(617, d -> !d.get("explain").getAsBoolean()) != null, 5000);

        // the student gives the pen back
        s12.sendToTeacher(618, "{\"stuId\":12,\"explain\":false}", "simple_stu", TEACHER);
        // A type 618 frame from the student ends the explaining state on the teacher side.
        await(() -> !TeaReadingManager.getInstance().isStuExplaining(), 5000);
        assertFalse(texts(content()).contains("李四 (讲解中)"));

        // Pausing again resumes: students get status 1 and the pause status returns to 1.
        click("reading_pause");
        await(() -> s11.last(615, d -> d.get("readingStatus").getAsInt() == 1) != null, 5000);
        assertEquals(1, TeaReadingManager.getInstance().getPauseStatus());
    }

    @Test
    public void notTakingPart_refresh_hide_andClose() throws Exception {
        StudentPeer s11 = student(11);
        start(s11);
        submit(s11, "张三", 1, DESKTOP, true);
        StudentPeer s12 = student(12);
        // This submission goes only to the server, so row 12 stays absent until the refresh below.
        submit(s12, "李四", 3, DESKTOP, false);
        await(() -> withTag(content(), "reading_stu_11") != null, 5000);
        assertNull(withTag(content(), "reading_stu_12"));

        click("reading_part");
        await(() -> host.getSupportFragmentManager().findFragmentByTag("QuickWriteTeaLayoutDialog") != null, 5000);
        // The not-taking-part dialog is found by the tag it is shown under.
        ChoiceSearchStudentDialogFragment dialog = (ChoiceSearchStudentDialogFragment)
                host.getSupportFragmentManager().findFragmentByTag("QuickWriteTeaLayoutDialog");
        assertEquals("未参与学生名单", dialog.getTitle());
        // Only the seeded student 13, who never submitted, is listed.
        assertEquals(Arrays.asList("王五"), dialog.getNames());
        // dismissNow removes the dialog at once so later lookups do not find it.
        dialog.dismissNow();

        click("reading_refresh");
        await(() -> withTag(content(), "reading_stu_12") != null, 5000);

        click("reading_hide");
        assertEquals(Integer.valueOf(TeaReadingManager.STATUS_HIDE), statuses.get(statuses.size() - 1));
        // Hiding sets the container two levels above the pause button to GONE.
        assertEquals(View.GONE, ((View) withTag(content(), "reading_pause").getParent().getParent()).getVisibility());
        reading.requestToShow();
        assertEquals(Integer.valueOf(TeaReadingManager.STATUS_SHOW), statuses.get(statuses.size() - 1));

        // The id is kept before closing so the late post below targets the closed check.
        String id = readingId();
        reading.requestToClose();
        await(() -> s11.last(615, d -> d.get("readingStatus").getAsInt() == 0) != null, 5000);
        assertEquals(Integer.valueOf(TeaReadingManager.STATUS_CLOSE), statuses.get(statuses.size() - 1));
        assertNull(withTag(content(), "reading_pause"));
        String late = server.call("POST", "/api/v3/readings/students/13/readings/" + id + "/submissions",
                "{\"level\":1,\"studentName\":\"王五\"}");
        // A submission after close is answered with code 409.
        assertTrue(late, late.contains("\"code\":409"));
    }

    @Test
    public void notTakingPartListComesBackWhenTheScreenIsMadeAgain() throws Exception {
        StudentPeer s11 = student(11);
        start(s11);
        submit(s11, "张三", 1, DESKTOP, true);
        click("reading_part");
        await(() -> host.getSupportFragmentManager().findFragmentByTag("QuickWriteTeaLayoutDialog") != null, 5000);
        List<String> names = ((ChoiceSearchStudentDialogFragment) host.getSupportFragmentManager()
                .findFragmentByTag("QuickWriteTeaLayoutDialog")).getNames();
        assertFalse(names.isEmpty());

        // Recreating replaces the activity, so the new instance is read from the tracked list.
        activities.get(activities.size() - 1).recreate(); // e.g. after a rotation
        host = (SynTeaActivity) activities.get(activities.size() - 1).get();
        ChoiceSearchStudentDialogFragment again = (ChoiceSearchStudentDialogFragment)
                host.getSupportFragmentManager().findFragmentByTag("QuickWriteTeaLayoutDialog");
        assertEquals("未参与学生名单", again.getTitle());
        // The recreated dialog must show the same title and names as before.
        assertEquals(names, again.getNames());
    }

    @Test
    public void aStudentComingBackOnlineGetsTheCurrentState() throws Exception {
        StudentPeer s11 = student(11);
        start(s11);
        // Runs the keep-sync service and waits for keep-sync status before the late student joins.
        assertTrue(runStartedService(KeepSyncIntentService.class));
        await(() -> com.xh.business_module.desktophelper.KeepSyncManager.getInstance().isKeepSyncStatus(), 5000);
        StudentPeer s13 = student(13);
        // The late student gets a frame addressed to it alone, carrying status 1 and the current
        // reading id.
        await(() -> s13.last(615, d -> d.get("singleToStu").getAsBoolean()) != null, 5000);
        JsonObject state = s13.last(615, d -> d.get("singleToStu").getAsBoolean());
        assertEquals(1, state.get("readingStatus").getAsInt());
        assertEquals(readingId(), state.get("readingId").getAsString());
    }

    @Test
    public void onlyEasyAndHardAreCounted_andNothingAfterClose() throws Exception {
        StudentPeer s11 = student(11);
        StudentPeer s12 = student(12);
        start(s11, s12);
        // Level 2 is neither easy nor hard, so only the level 3 submission is counted.
        submit(s11, "张三", 2, DESKTOP, true);
        submit(s12, "李四", 3, DESKTOP, true);
        await(() -> withTag(content(), "reading_stu_12") != null, 5000);
        // The 300 ms idle gives a level 2 row time to appear, so its absence is meaningful.
        idleFor(300);
        assertNull(withTag(content(), "reading_stu_11"));
        assertEquals(1, TeaReadingManager.getInstance().getSubmitNum(DESKTOP));

        reading.requestToClose();
        await(() -> s11.last(615, d -> d.get("readingStatus").getAsInt() == 0) != null, 5000);
        // A socket submission after close must leave the count at 1.
        s11.sendToTeacher(616, "{\"stuId\":11,\"studentName\":\"张三\",\"level\":1,\"desktopId\":\"d0\"}",
                "simple_stu", TEACHER);
        idleFor(500);
        assertEquals(1, TeaReadingManager.getInstance().getSubmitNum(DESKTOP));
    }
}
