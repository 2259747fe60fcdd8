/*
 * Plays the teacher with a Peer on the stub server's relay and sends light frames of type 626 to
 * the student screen. The tests check that the light buttons appear, that a choice goes back as a
 * type 627 frame, and that the buttons go away when the light closes. The light depends on
 * OnSyncStatusHelper being in SYN, a singleton state the tests set and the @After method resets to
 * NONE. teacherFrame consumes the peer's frame queue in order, so a frame skipped while looking
 * for one type cannot be found later.
 */
package com.xh.studesktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.red_green_light.R;
import com.xh.studesktop.ui.impl.StudentDeskTopActivity;
import com.xh.teaclassroom.Peer;
import com.xh.ws.sockethelper.TeacherWebSocketHelper;

import org.junit.After;
import org.junit.Test;

/** Red/green light on the student classroom screen; the teacher is played by a relay client. */
public class RedGreenLightStuTest extends DeskTestBase {
    private Peer teacher;

    @After
    public void closeTeacher() {
        if (teacher != null) teacher.close();
        OnSyncStatusHelper.getInstance().doSynState(OnSyncStatusHelper.SynState.NONE);
    }

    private static String light(int status, boolean realRest) {
        // Builds the light frame's data with the given status and realRest and a time of 0.
        return "{\"status\":" + status + ",\"realRest\":" + realRest + ",\"time\":0}";
    }

    @Test
    public void studentTapsGreenTheTeacherGetsItAndAReEntryRestoresTheChoice() throws Exception {
        long now = System.currentTimeMillis();
        JsonObject room = classroom("C1", "语文课", now - MIN, now + 60 * MIN, STU);
        StudentDeskTopActivity desk = enter(room);
        // The student socket must be online before the teacher peer sends anything, or the frames
        // would not reach the screen.
        assertTrue(host.pumpUntil(() -> TeacherWebSocketHelper.getInstance().checkOnlineOnly(), 5000));
        teacher = new Peer(host.server.relay.url(), "tea", "900", "C1", "d-C1");
        // the teacher's sync screen runs: the light may show
        OnSyncStatusHelper.getInstance().doSynState(OnSyncStatusHelper.SynState.SYN);
        teacher.send(626, light(1, true), "wangwz_tag", 0, null);
        assertTrue(host.pumpUntil(() -> desk.findViewById(R.id.iv_green) != null, 5000));

        // The click must send the teacher a frame whose data is a nested JSON string holding this
        // student's id and status 1.
        desk.findViewById(R.id.iv_green).performClick();
        JsonObject choice = teacherFrame(627);
        assertNotNull("the teacher gets the choice", choice);
        JsonObject data = JsonParser.parseString(choice.get("data").getAsString()).getAsJsonObject();
        assertEquals(STU, data.get("stuId").getAsLong());
        assertEquals(1, data.get("status").getAsInt());
        assertTrue(desk.findViewById(R.id.iv_green).isSelected());

        // the teacher closes the light: the choice goes
        teacher.send(626, light(0, true), "wangwz_tag", 0, null);
        // A status 0 light frame removes the green button from the view tree.
        assertTrue(host.pumpUntil(() -> desk.findViewById(R.id.iv_green) == null, 5000));

        // the light runs again; the teacher app stored this student's red; the student leaves and comes back
        teacher.send(626, light(1, true), "wangwz_tag", 0, null);
        assertTrue(host.pumpUntil(() -> desk.findViewById(R.id.iv_green) != null, 5000));
        // The stub server stores status 2 for this student on the teacher endpoint before the
        // student leaves.
        host.server.call("POST", "/api/v1/tea/900/classrooms/C1/red_green_light/stu_status", "{\"stuId\":" + STU + ",\"status\":2}");
        // Finishes and destroys the screen, then pumps 300 ms so the home screen can return to the
        // top.
        desk.finish();
        host.destroy(desk);
        host.pump(300);
        StudentDeskTopActivity again = reEnter();
        assertTrue(host.pumpUntil(() -> TeacherWebSocketHelper.getInstance().checkOnlineOnly(), 5000));
        assertNotNull("the teacher hears the student is back", teacherFrame(10005));
        // as the teacher app does for a student who came online: the running light, with realRest
        teacher.send(626, "{\"status\":4,\"realRest\":true,\"time\":3000}", "wangwz_tag", 1, String.valueOf(STU));
        assertTrue(host.pumpUntil(() -> {
            View red = again.findViewById(R.id.iv_red);
            return red != null && red.isSelected();
        }, 5000));
        // Only red is restored; green stays unselected.
        assertTrue(!again.findViewById(R.id.iv_green).isSelected());
    }

    private JsonObject teacherFrame(int type) throws InterruptedException {
        // A one-element array lets the lambda hand back the frame it found.
        JsonObject[] found = new JsonObject[1];
        host.pumpUntil(() -> {
            JsonObject f;
            // Each poll removes the frame, so frames of other types are dropped as the queue is
            // searched.
            while ((f = teacher.frames.poll()) != null) {
                if (f.get("type").getAsInt() == type) {
                    found[0] = f;
                    return true;
                }
            }
            return false;
        }, 5000);
        // Null when no frame of that type arrives within 5 seconds.
        return found[0];
    }

    /** Back on home (the classroom screen was left), the student taps the classroom again. */
    private StudentDeskTopActivity reEnter() throws Exception {
        // Waits until the home screen is back on top before reading its class list.
        assertTrue(host.pumpUntil(() -> host.top() instanceof com.xh.smartclassstu.homepage.ui.impl.HomePageActivity, 5000));
        com.xh.smartclassstu.homepage.ui.impl.HomePageActivity home = (com.xh.smartclassstu.homepage.ui.impl.HomePageActivity) host.top();
        androidx.recyclerview.widget.RecyclerView rv = listPage(home).getView().findViewById(com.xh.smartclassstu.R.id.rv_class_list);
        // Taps the first row, so the classroom must be bound at position 0.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(host.pumpUntil(() -> host.top() instanceof StudentDeskTopActivity
                && ((StudentDeskTopActivity) host.top()).getDetail() != null, 15000));
        return (StudentDeskTopActivity) host.top();
    }

    @Test
    public void withoutSyncTheLightDoesNotShow() throws Exception {
        long now = System.currentTimeMillis();
        StudentDeskTopActivity desk = enter(classroom("C1", "语文课", now - MIN, now + 60 * MIN, STU));
        assertTrue(host.pumpUntil(() -> TeacherWebSocketHelper.getInstance().checkOnlineOnly(), 5000));
        teacher = new Peer(host.server.relay.url(), "tea", "900", "C1", "d-C1");
        teacher.send(626, light(1, true), "wangwz_tag", 0, null);
        // The second test never sets SYN, so after a second of pumping the light frame must still
        // show no button.
        host.pump(1000);
        assertNull(desk.findViewById(R.id.iv_green));
    }
}
