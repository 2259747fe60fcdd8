/*
 * End-to-end test on the student side. It stubs file upload and logs a student in, then seeds a
 * calendar whose only scheme is a micro-lesson (task type 10). That scheme's second part holds one
 * mark point, eventType 8 at offset 3000, carrying three narration clips. Entering the classroom
 * opens the mark point, whose clips should play by their rules until doSecondNextScheme(8) closes
 * it. Every shadow media player created is collected, so sources() lists played files in the order
 * their players were created.
 */
package com.xh.narrator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.launch.AppHost;
import com.xh.notestu.FileService;
import com.xh.quickanswerstu.QuickAnswerManager;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.smartclassstu.homepage.ui.impl.HomePageActivity;
import com.xh.studesktop.ui.impl.StudentDeskTopActivity;
import com.xh.stumoduleconfig.calendarservice.SecondCalendarServiceModuleManager;
import com.xh.testhost.ShadowPlaybackMediaPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/** Job: a mark point of the student's micro-lesson plays its narration clips by their rules; its close stops them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlaybackMediaPlayer.class)
public class StuNarrationTest {
    /**
     * Kept as a long for login and member lists and cast to int for StudentClassRoomConfig.
     */
    private static final long STU = 1001;
    private AppHost host;
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // Must run before clip(), which uploads through the file service.
        FileService.ensure(host.server);
        host.loginStudent(STU, "王同学", 7, 0, false);
        StudentClassRoomConfig.getInstance().setStudentId((int) STU);
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @After
    public void tearDown() {
        host.close();
    }

    /** A clip on the file service; its local copy will play for durationMs. */
    private JsonObject clip(String id, int durationMs, String rule) throws Exception {
        // The upload body is the text "clip <id>", and the stored URL is the first element of
        // "data".
        String url = JsonParser.parseString(host.server.call("POST", "/api/v1/file/upload?name=" + id + ".amr", "clip " + id))
                .getAsJsonObject().getAsJsonArray("data").get(0).getAsString();
        // Registers how long the file plays at the local path where a download of this URL for
        // task type 10 is placed, so the shadow player can play it once the app downloads it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AsideDownloadHelpter.getSuccessFileName(
                AsideDownloadHelpter.getIndex(10), url)), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        JsonObject a = new JsonObject();
        a.addProperty("asideId", id);
        a.addProperty("asideUrl", url);
        // With a null rule the clip object has no asideRule at all.
        if (rule != null) a.add("asideRule", JsonParser.parseString(rule));
        return a;
    }

    private DataSource source(JsonObject clip) {
        return DataSource.toDataSource(AsideDownloadHelpter.getSuccessFileName(10, clip.get("asideUrl").getAsString()));
    }

    @Test
    public void markPointPlaysItsClipsByRuleAndItsCloseStopsThem() throws Exception {
        JsonObject now = clip("a", 1000, null);
        // b waits for offset 1500 ms with a hand-in condition of 3, and its length of
        // 1,000,000,000 ms keeps it playing until something stops it.
        JsonObject later = clip("b", 1_000_000_000, "{\"offset\":1500,\"handInType\":1,\"andOr\":0,\"handIn\":3}");
        // c has offset -1 and only the hand-in condition; nothing is handed in here, and the final
        // check expects just two sources, so c must never start.
        JsonObject handInOnly = clip("c", 1000, "{\"offset\":-1,\"handInType\":1,\"andOr\":0,\"handIn\":3}");
        JsonArray asides = new JsonArray();
        asides.add(now);
        asides.add(later);
        asides.add(handInOnly);
        JsonObject mark = new JsonObject();
        mark.addProperty("eventType", 8);
        mark.addProperty("eventId", "e1");
        mark.addProperty("offset", 3000);
        mark.add("cwpMarkAsides", asides);
        JsonObject second = new JsonObject();
        second.addProperty("duration", 60000);
        JsonArray marks = new JsonArray();
        marks.add(mark);
        second.add("markpoints", marks);
        // The second scheme travels as a JSON string inside the scheme, not as a nested object.
        seedCalendar("N1", second.toString());
        enter("N1");

        // First waits until QuickAnswerManager reports mark point e1 as open, with a limit of
        // 15000.
        assertTrue(host.pumpUntil(() -> "e1".equals(QuickAnswerManager.getInstance().getOpenEventId()), 15000));
        assertTrue("the second clip plays after its offset",
                host.pumpUntil(() -> sources().contains(source(later)), 10000));
        host.pump(500);
        // After 500 more, exactly a then b have been played, so a, with no rule, started first and
        // nothing else began.
        assertEquals(List.of(source(now), source(later)), sources());
        // The most recently created player is b's, still running because of its huge length.
        ShadowMediaPlayer playing = players.get(players.size() - 1);
        assertEquals(ShadowMediaPlayer.State.STARTED, playing.getState());

        SecondCalendarServiceModuleManager.getInstance().doSecondNextScheme(8); // the student closes the mark point
        // Checked before any pumping, so the close must stop the player synchronously.
        assertTrue(playing.getState() != ShadowMediaPlayer.State.STARTED);
        host.pump(500);
        // Still two sources after more time: the close neither restarts a clip nor lets c start.
        assertEquals(2, sources().size());
    }

    private List<DataSource> sources() {
        List<DataSource> out = new ArrayList<>();
        for (ShadowMediaPlayer p : players) {
            // Players that never got a data source are left out.
            if (p.getDataSource() != null) out.add(p.getDataSource());
        }
        return out;
    }

    private void seedCalendar(String classroomId, String second) throws Exception {
        JsonObject s = new JsonObject();
        s.addProperty("taskId", "m1");
        s.addProperty("taskType", 10);
        s.addProperty("desktopId", "d1");
        s.addProperty("sourceId", "src-m1");
        s.addProperty("teaWidth", 1280);
        s.addProperty("teaHeight", 800);
        s.addProperty("secondScheme", second);
        JsonArray schemes = new JsonArray();
        schemes.add(s);
        JsonObject c = new JsonObject();
        // effectiveTime 1 is a fixed small value for the calendar stub.
        c.addProperty("effectiveTime", 1L);
        c.add("schemes", schemes);
        host.server.call("POST", "/stub/calendar?classroomId=" + classroomId, c.toString());
    }

    private void enter(String id) throws Exception {
        JsonObject o = new JsonObject();
        o.addProperty("classroomId", id);
        o.addProperty("classroomName", "课堂" + id);
        o.addProperty("creator", "李老师");
        o.addProperty("creatorId", 900);
        o.addProperty("classroomType", 2);
        o.addProperty("classroomForm", 3);
        o.addProperty("desktopId", "d-" + id);
        JsonArray m = new JsonArray();
        m.add(STU);
        o.add("members", m);
        // Registers classroom id with this student as its only member, before the desk screen asks
        // for it.
        host.server.call("POST", "/stub/classrooms", o.toString());
        ClassRoomDetail detail = new ClassRoomDetail();
        detail.setClassroomId(id);
        // The detail passed in carries only the id; the desk loads the rest from the backend, and
        // the wait below ends when getDetail() is no longer null, with a limit of 15000.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), StudentDeskTopActivity.class);
        i.putExtra(HomePageActivity.EXTRA_CLASSROOM_DETAIL, detail);
        StudentDeskTopActivity desk = host.start(StudentDeskTopActivity.class, i);
        assertTrue(host.pumpUntil(() -> desk.getDetail() != null, 15000));
    }
}
