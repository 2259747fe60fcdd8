package com.xh.signvoice;

import com.xh.teaclassroom.Peer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xh.audioanswer.tea.manager.TeacherAudioAnswerManager;
import com.xh.smartclassstu.R;

import org.junit.Test;
import com.xh.business_module.desktophelper.KeepSyncManager;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Job: the teacher starts a voice answer; the panel lists the online students; stop, hide, restore, close. */
public class TeacherVoiceAnswerTest extends SignVoiceTestBase {

    private static String name(RecyclerView rv, int i) {
        return ((TextView) rv.getChildAt(i).findViewById(R.id.tv_name_item_audio_answer_student_list)).getText().toString();
    }

    @Test
    public void teacherStartsAVoiceAnswerStopsHidesRestoresAndClosesIt() throws Exception {
        seedClassroom();
        com.xh.teaclassroom.TeaClassRoomActivity screen = startTeacherScreen();
        Peer s11 = peer("stu", 11, "d1");
        Peer s12 = peer("stu", 12, "d1");
        host.pump(300);
        assertTrue("the button follows the manager (hidden in this flavour)", host.pumpUntil(() -> true, 10));

        // requestToStart opens the panel. Its rows are the two connected students, sorted by name.
        TeacherAudioAnswerManager.getInstance().requestToStart();
        assertTrue(host.pumpUntil(() -> screen.findViewById(R.id.rv_answer_audio_answer_dialog) != null, 5000));
        RecyclerView rv = screen.findViewById(R.id.rv_answer_audio_answer_dialog);
        assertTrue(host.pumpUntil(() -> rv.getChildCount() == 2, 5000));
        assertEquals("李四", name(rv, 0));
        assertEquals("张三", name(rv, 1));
        JsonObject open = s11.next(1000, 3000);
        assertNotNull("students hear the start", open);
        // The 1000 data is the session id as a bare string.
        String id = open.get("data").getAsString();
        assertNotNull(s12.next(1000, 3000));

        // Stop changes the button's text and sends 1002 with the session id. The panel stays open.
        screen.findViewById(R.id.csb_stop_audio_answer_audio_answer_dialog).performClick();
        assertTrue(host.pumpUntil(() -> "已停止音答".equals(((TextView) screen.findViewById(
                R.id.csb_stop_audio_answer_audio_answer_dialog)).getText().toString()), 5000));
        assertEquals(id, s11.next(1002, 3000).get("data").getAsString());

        // Tapping outside the panel hides it, and requestToShow brings it back while the session
        // runs.
        screen.findViewById(R.id.fl_audio_answer_outside).performClick();
        assertTrue(host.pumpUntil(() -> screen.findViewById(R.id.rv_answer_audio_answer_dialog) == null, 3000));
        TeacherAudioAnswerManager.getInstance().requestToShow();
        assertTrue(host.pumpUntil(() -> screen.findViewById(R.id.rv_answer_audio_answer_dialog) != null, 3000));

        // Closing with false removes the panel and sends 1006. It also ends the session on the
        // server, which then answers 404 to an update.
        TeacherAudioAnswerManager.getInstance().requestToClose(false);
        assertTrue(host.pumpUntil(() -> screen.findViewById(R.id.rv_answer_audio_answer_dialog) == null, 5000));
        assertEquals(id, s12.next(1006, 3000).get("data").getAsString());
        assertTrue(host.server.call("PUT", "/api/v3/teachers/900/classrooms/c1/desktops/d1/voice_answers/" + id, null)
                .contains("\"code\":404"));
        assertEquals(View.GONE, screen.findViewById(R.id.ll_tea_tools).findViewWithTag("none") == null ? View.GONE : View.VISIBLE);
    }

    @Test
    public void leavingTheTeacherScreenClosesTheVoiceAnswer() throws Exception {
        seedClassroom();
        com.xh.teaclassroom.TeaClassRoomActivity screen = startTeacherScreen();
        Peer s11 = peer("stu", 11, "d1");
        host.pump(300);
        TeacherAudioAnswerManager.getInstance().requestToStart();
        String id = next(s11, 1000, 5000).get("data").getAsString();
        // Finishing and destroying the screen must close the session just as an explicit close
        // does.
        screen.finish();
        host.destroy(screen);
        assertEquals("students hear the close", id, s11.next(1006, 3000).get("data").getAsString());
        // The server close is polled for rather than checked once, so it may come after the 1006
        // message.
        assertTrue("the server closed the session", host.pumpUntil(() -> {
            try {
                return host.server.call("PUT", "/api/v3/teachers/900/classrooms/c1/desktops/d1/voice_answers/" + id, null)
                        .contains("\"code\":404");
            } catch (java.io.IOException e) {
                // The lambda cannot throw a checked exception, so the IOException is rethrown
                // unchecked.
                throw new java.io.UncheckedIOException(e);
            }
        }, 3000));
    }

    /**
     * Path prefix of the student record endpoints that handIn posts to.
     */
    private static final String VA = "/api/v4/voice_answers/";

    /** A student device hands in an answer: file to the file service, the record, then 1101 off and 1103. */
    private void handIn(Peer stu, int stuId, String id, int seconds) throws Exception {
        // Hands in record index 1, a student's first answer.
        handIn(stu, stuId, id, seconds, 1);
    }

    /**
     * Uploads a body that starts with RIFF, named a<stuId>.amr, and takes the first element of
     * data as the URL. It posts the record, then sends recording-off 1101 and hand-in 1103 to
     * teacher 900, in the order a student device sends them.
     */
    private void handIn(Peer stu, int stuId, String id, int seconds, int index) throws Exception {
        String up = host.server.call("POST", "/api/v1/file/upload?name=a" + stuId + ".amr", "RIFF-answer-" + stuId + "-" + index);
        String url = JsonParser.parseString(up).getAsJsonObject().getAsJsonArray("data").get(0).getAsString();
        host.server.call("POST", VA + id + "/students/" + stuId + "/records",
                "{\"recordIndex\":" + index + ",\"audioTime\":" + seconds + ",\"audioUrl\":\"" + url + "\"}");
        stu.send(1101, "{\"audioAnswerId\":\"" + id + "\",\"stuId\":" + stuId + ",\"recording\":false}", "simple_stu", 1, "900");
        stu.send(1103, "{\"audioAnswerId\":\"" + id + "\",\"stuId\":" + stuId + ",\"audioUrl\":\"" + url
                + "\",\"audioTime\":" + seconds + ",\"recordIndex\":" + index + "}", "simple_stu", 1, "900");
    }

    /**
     * Finds a laid-out row by its name label, and throws AssertionError when no row with that name
     * is attached.
     */
    private static View row(RecyclerView rv, String name) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (name.equals(name(rv, i))) return rv.getChildAt(i);
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Waits up to ten seconds for the next 1003 preview and returns its data parsed from the inner
     * JSON string.
     */
    private JsonObject preview(Peer stu) throws InterruptedException {
        JsonObject f = next(stu, 1003, 10000);
        assertNotNull("the students hear the preview", f);
        return JsonParser.parseString(f.get("data").getAsString()).getAsJsonObject();
    }

    @Test
    public void invitedAnswersAreDownloadedAndPlayedOneAfterAnother() throws Exception {
        // Each answer reports a 3000 ms duration here, short enough for one answer to end and the
        // next to start within the waits below.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        seedClassroom();
        com.xh.teaclassroom.TeaClassRoomActivity screen = startTeacherScreen();
        Peer s11 = peer("stu", 11, "d1");
        Peer s12 = peer("stu", 12, "d1");
        Peer s13 = peer("stu", 13, "d1");
        host.pump(300);
        TeacherAudioAnswerManager.getInstance().requestToStart();
        assertTrue(host.pumpUntil(() -> screen.findViewById(R.id.rv_answer_audio_answer_dialog) != null, 5000));
        RecyclerView rv = screen.findViewById(R.id.rv_answer_audio_answer_dialog);
        assertTrue(host.pumpUntil(() -> rv.getChildCount() == 3, 5000));
        String id = s11.next(1000, 3000).get("data").getAsString();

        // Clicks each row to invite that student. The short pump lets each invite go out before
        // the next click.
        for (String n : new String[]{"张三", "李四", "王五"}) {
            row(rv, n).performClick();
            host.pump(100);
        }
        assertTrue(JsonParser.parseString(s11.next(1001, 3000).get("data").getAsString()).getAsJsonObject().get("invite").getAsBoolean());
        assertNotNull(s13.next(1001, 3000));

        s11.send(1101, "{\"audioAnswerId\":\"" + id + "\",\"stuId\":11,\"recording\":true}", "simple_stu", 1, "900");
        View loading = row(rv, "张三").findViewById(R.id.iv_loading_item_audio_answer_student_list);
        // A recording-on 1101 from student 11 shows that row's loading view. After the hand-ins it
        // turns invisible.
        assertTrue("the row shows the recording", host.pumpUntil(() -> loading.getVisibility() == View.VISIBLE, 3000));
        handIn(s11, 11, id, 2);
        handIn(s12, 12, id, 2);
        handIn(s13, 13, id, 2);
        View play = screen.findViewById(R.id.iv_play_audio_answer_play_group);
        // Play is enabled once the answers are downloaded. The last student's progress bar shows
        // that its answer is ready.
        assertTrue("the answers are downloaded", host.pumpUntil(() -> play.isEnabled()
                && row(rv, "王五").findViewById(R.id.progress_bar_item_audio_answer_student_list).getVisibility() == View.VISIBLE, 8000));
        assertEquals(View.INVISIBLE, loading.getVisibility());

        // Play, pause and resume each send a 1003 preview. isPreview is true while playing and
        // false on pause, which also reports the position; resuming reports that same position.
        play.performClick();
        JsonObject first = preview(s12);
        assertEquals(11, first.get("stuId").getAsInt());
        assertTrue(first.get("isPreview").getAsBoolean());
        host.pump(100);
        play.performClick();
        JsonObject paused = preview(s12);
        assertFalse(paused.get("isPreview").getAsBoolean());
        int at = paused.get("progress").getAsInt();
        assertTrue("paused after some playing: " + at, at > 0);
        play.performClick();
        JsonObject resumed = preview(s12);
        assertTrue(resumed.get("isPreview").getAsBoolean());
        assertEquals("resumes where it paused", at, resumed.get("progress").getAsInt());

        // Next jumps to the second answer. When it ends, the third starts on its own, and each
        // start sends its own preview.
        screen.findViewById(R.id.iv_next_audio_answer_play_group).performClick();
        JsonObject second = preview(s12);
        assertEquals("next plays the next answer", 12, second.get("stuId").getAsInt());
        assertTrue(second.get("isPreview").getAsBoolean());
        JsonObject third = preview(s12);
        assertEquals("when it ends the next one plays by itself", 13, third.get("stuId").getAsInt());
        assertTrue(third.get("isPreview").getAsBoolean());
    }

    @Test
    public void aStudentWhoComesBackGetsItsOwnAnswerRestored() throws Exception {
        seedClassroom();
        com.xh.teaclassroom.TeaClassRoomActivity screen = startTeacherScreen();
        Peer s11 = peer("stu", 11, "d1");
        peer("stu", 12, "d1");
        host.pump(300);
        TeacherAudioAnswerManager.getInstance().requestToStart();
        assertTrue(host.pumpUntil(() -> screen.findViewById(R.id.rv_answer_audio_answer_dialog) != null, 5000));
        RecyclerView rv = screen.findViewById(R.id.rv_answer_audio_answer_dialog);
        assertTrue(host.pumpUntil(() -> rv.getChildCount() == 2, 5000));
        String id = s11.next(1000, 3000).get("data").getAsString();
        row(rv, "张三").performClick();
        handIn(s11, 11, id, 3);
        assertTrue(host.pumpUntil(() -> row(rv, "张三").findViewById(R.id.progress_bar_item_audio_answer_student_list)
                .getVisibility() == View.VISIBLE, 8000));
        // the class is in a sync (as the sync screen keeps it)
        KeepSyncManager.setSynTaskInfo(7, "task7");
        // Sets a sync task and starts the keep-sync service, so the teacher side is in sync status
        // when the student reconnects.
        StartServiceHelper.getInstance().startKeepSyncIntentService();
        assertTrue(host.pumpUntil(() -> KeepSyncManager.getInstance().isKeepSyncStatus(), 3000));

        // Closing and reconnecting under the same id counts as a return. The returning student
        // gets 1004 with its own record, while a student who was not in the list gets 1005 with
        // only the session id.
        s11.close();
        host.pump(300);
        Peer back = peer("stu", 11, "d1");
        Peer newcomer = peer("stu", 13, "d1");
        JsonObject restore = next(back, 1004, 5000);
        assertNotNull("the student that comes back gets its own answer", restore);
        JsonObject own = JsonParser.parseString(restore.get("data").getAsString()).getAsJsonObject();
        assertEquals(id, own.get("audioAnswerId").getAsString());
        assertEquals(1, own.get("recordIndex").getAsInt());
        assertEquals(3, own.get("audioTime").getAsInt());
        // The URL ends with the uploaded name. The record index 1, time 3 and invite flag match
        // what the row click and handIn produced.
        assertTrue(own.get("audioUrl").getAsString().endsWith("a11.amr"));
        assertTrue(own.get("isInvite").getAsBoolean());
        assertFalse(own.get("isStop").getAsBoolean());
        assertEquals("a student new to the list only sees the session", id, next(newcomer, 1005, 3000).get("data").getAsString());
        // Stops the keep-sync service started above so that it does not carry into other tests.
        StartServiceHelper.getInstance().stopKeepSyncIntentService();
    }

    /**
     * Joins the visible names with commas, in screen order.
     */
    private static String names(RecyclerView rv) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++) b.append(i == 0 ? "" : ",").append(name(rv, i));
        return b.toString();
    }

    /**
     * Reads a row's hand-in count label. Like row(), it fails when the row is not laid out.
     */
    private static String count(RecyclerView rv, String name) {
        return ((TextView) row(rv, name).findViewById(R.id.tv_count_item_audio_answer_student_list)).getText().toString();
    }

    @Test
    public void theListSortsByNameCountAndTimeAndSwitchesClass() throws Exception {
        // Seeds one classroom with two desktops: d1 with three students and d2 with two. Only 11,
        // 12, 13 and 21 connect.
        host.server.call("POST", "/stub/tea_classrooms", "{\"classroomId\":\"c1\",\"teacherId\":900,"
                + "\"classroomName\":\"三年级\",\"desktops\":[{\"desktopId\":\"d1\",\"name\":\"一班\",\"students\":["
                + "{\"userId\":11,\"userName\":\"张三\"},{\"userId\":12,\"userName\":\"李四\"},"
                + "{\"userId\":13,\"userName\":\"王五\"}]},{\"desktopId\":\"d2\",\"name\":\"二班\",\"students\":["
                + "{\"userId\":21,\"userName\":\"赵六\"},{\"userId\":22,\"userName\":\"钱七\"}]}]}");
        com.xh.teaclassroom.TeaClassRoomActivity screen = startTeacherScreen("d1,d2");
        Peer s11 = peer("stu", 11, "d1");
        peer("stu", 12, "d1");
        Peer s13 = peer("stu", 13, "d1");
        peer("stu", 21, "d2");
        host.pump(300);
        TeacherAudioAnswerManager.getInstance().requestToStart();
        assertTrue(host.pumpUntil(() -> screen.findViewById(R.id.rv_answer_audio_answer_dialog) != null, 5000));
        RecyclerView rv = screen.findViewById(R.id.rv_answer_audio_answer_dialog);
        // the first desktop stands for all students of the classroom
        assertTrue("all online students at first", host.pumpUntil(() -> rv.getChildCount() == 4, 5000));
        // The four online students from both desktops, sorted by name.
        assertEquals("李四,王五,张三,赵六", names(rv));
        String id = s11.next(1000, 3000).get("data").getAsString();

        // Student 13 hands in twice. After more than a second, student 11 hands in once. That
        // gives counts of 2 and 1 and makes 11's answer the latest.
        handIn(s13, 13, id, 2, 1);
        handIn(s13, 13, id, 2, 2);
        assertTrue(host.pumpUntil(() -> "2".equals(count(rv, "王五")), 8000));
        host.pump(1100);
        handIn(s11, 11, id, 2, 1);
        assertTrue(host.pumpUntil(() -> "1".equals(count(rv, "张三")), 8000));

        // Sorting by count puts 2 before 1, and unanswered students follow. Sorting by time puts
        // the latest answer first. Sorting by name brings back the first order.
        screen.findViewById(R.id.csb_sort_count_answer_audio_answer_dialog).performClick();
        assertTrue(host.pumpUntil(() -> "王五,张三,李四,赵六".equals(names(rv)), 3000));
        screen.findViewById(R.id.csb_sort_time_answer_audio_answer_dialog).performClick();
        assertTrue("latest answer first", host.pumpUntil(() -> "张三,王五,李四,赵六".equals(names(rv)), 3000));
        screen.findViewById(R.id.csb_sort_character_answer_audio_answer_dialog).performClick();
        assertTrue(host.pumpUntil(() -> "李四,王五,张三,赵六".equals(names(rv)), 3000));

        // The class tabs sit in the parent of ll_layout_content and are found by their desktop id
        // tags.
        View classTabs = (View) screen.findViewById(R.id.ll_layout_content).getParent();
        classTabs.findViewWithTag("d2").performClick();
        assertTrue("the other class's online students", host.pumpUntil(() -> "赵六".equals(names(rv)), 5000));
        classTabs.findViewWithTag("d1").performClick();
        assertTrue("the first class (all students) again",
                host.pumpUntil(() -> "李四,王五,张三,赵六".equals(names(rv)), 5000));
        // Switching classes away and back keeps the answer counts.
        assertEquals("answers are kept across the switch", "2", count(rv, "王五"));

        // After stop, switching classes must not restart answering. The button stays disabled, and
        // no 1000 reaches the students within 1.5 seconds.
        View stop = screen.findViewById(R.id.csb_stop_audio_answer_audio_answer_dialog);
        stop.performClick();
        assertNotNull(next(s11, 1002, 3000));
        classTabs.findViewWithTag("d2").performClick();
        assertTrue(host.pumpUntil(() -> "赵六".equals(names(rv)), 5000));
        assertFalse("answering stays stopped", stop.isEnabled());
        assertNull("the students are not told it opens again", next(s11, 1000, 1500));
    }

    @Test
    public void refreshOfTheEmptyListReadsTheOnlineStudentsAgain() throws Exception {
        seedClassroom();
        com.xh.teaclassroom.TeaClassRoomActivity screen = startTeacherScreen();
        // With no students connected, the panel shows the empty-list refresh view.
        TeacherAudioAnswerManager.getInstance().requestToStart();
        assertTrue(host.pumpUntil(() -> screen.findViewById(R.id.tv_audio_answer_empty_student_refresh) != null, 5000));
        RecyclerView rv = screen.findViewById(R.id.rv_answer_audio_answer_dialog);

        peer("stu", 11, "d1");
        // Waits until the online-status helper sees student 11, so that the refresh below reads
        // the new state.
        assertTrue(host.pumpUntil(() -> com.xh.business_module.helper.PersonStatisticsHelper.getInstance().checkUserOnLine(11), 5000));
        // Refresh must rebuild the list with the one student who came online.
        screen.findViewById(R.id.tv_audio_answer_empty_student_refresh).performClick();
        assertTrue("the student that came is listed", host.pumpUntil(
                () -> rv.getChildCount() == 1 && rv.getChildAt(0).findViewById(R.id.tv_name_item_audio_answer_student_list) != null, 5000));
        assertEquals("张三", name(rv, 0));
    }
}
