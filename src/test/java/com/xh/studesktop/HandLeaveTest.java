/*
 * Starts a relay, connects a teacher WebSocket client to it, and enters the classroom screen
 * pointed at that relay. Frames the screen sends collect in relay.received, and frames the teacher
 * sends reach the student. enterWithTeacher must run first in each test, because it sets the relay
 * and teacher fields that teacherSends, relayGot and the @After teardown use. The hand-raise and
 * leave-message buttons are then checked by visibility and enabled state while teacher frames
 * change them.
 */
package com.xh.studesktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xh.business_module.synchronous.manager.OnHandsUpStatusHelper;
import com.xh.launch.AppHost;
import com.xh.smartclassstu.R;
import com.xh.stubserver.Relay;
import com.xh.studesktop.ui.impl.StudentDeskTopActivity;
import com.xh.ws.sockethelper.TeacherWebSocketHelper;
import com.xh.xhcore.common.util.XHSPUtil;

import org.junit.After;
import org.junit.Test;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/** Hand-raise and leave-message buttons of the classroom screen, with the teacher on the relay. */
public class HandLeaveTest extends DeskTestBase {
    private Relay relay;
    private WebSocket teacher;

    private StudentDeskTopActivity enterWithTeacher(boolean hand, boolean leave) throws Exception {
        // Each test gets its own relay, stopped in stopRelay.
        relay = new Relay().start();
        // The preference must hold the relay URL before enter() so the screen's socket connects to
        // this relay.
        XHSPUtil.put(TeacherWebSocketHelper.SP_WS_URL, relay.url());
        LinkedBlockingQueue<Boolean> open = new LinkedBlockingQueue<>();
        teacher = new OkHttpClient().newWebSocket(new Request.Builder()
                .url(relay.url().replaceFirst("^ws", "http") + "?role=tea&userId=900&classroomId=C1&desktopId=d-C1").build(),
                new WebSocketListener() {
                    @Override
                    public void onOpen(WebSocket webSocket, okhttp3.Response response) {
                        open.add(true);
                    }
                });
        // poll returns null if the socket has not opened within 5 seconds.
        assertTrue(open.poll(5, TimeUnit.SECONDS));
        long now = System.currentTimeMillis();
        JsonObject room = classroom("C1", "语文课", now, now + 3600_000L, STU);
        room.addProperty("handPermission", hand);
        room.addProperty("leavePermission", leave);
        StudentDeskTopActivity desk = enter(room);
        // Waits until the student socket is online, so teacher frames sent later are not lost.
        assertTrue(host.pumpUntil(() -> TeacherWebSocketHelper.getInstance().checkOnlineOnly(), 10000));
        return desk;
    }

    @After
    public void stopRelay() {
        // Disconnects the student side, closes the teacher socket with the normal-closure code
        // 1000, then stops the relay; the null checks cover tests that failed before setup
        // finished.
        TeacherWebSocketHelper.getInstance().disconnect();
        if (teacher != null) teacher.close(1000, null);
        if (relay != null) relay.stop();
    }

    private void teacherSends(int type, String data) {
        // data is placed between quotes without escaping, so callers pass plain values; userIds
        // addresses the frame to this student.
        teacher.send("{\"type\":" + type + ",\"data\":\"" + data + "\",\"createTag\":\"default_tag\",\"forward\":1,\"userIds\":\"" + STU + "\"}");
    }

    private boolean relayGot(int type, String data) {
        // Parses every text frame the relay received and matches on both type and data.
        return relay.received.stream().map(t -> JsonParser.parseString(t).getAsJsonObject())
                .anyMatch(o -> o.get("type").getAsInt() == type && data.equals(o.get("data").getAsString()));
    }

    @Test
    public void handRaiseGoesToTeacherAndDisablesWhileExplaining() throws Exception {
        // Hand permission on and leave permission off: only the hand button shows.
        StudentDeskTopActivity desk = enterWithTeacher(true, false);
        View hand = desk.findViewById(R.id.hand_icon);
        assertEquals(View.VISIBLE, hand.getVisibility());
        assertEquals(View.GONE, desk.findViewById(R.id.leave_icon).getVisibility());

        hand.performClick();
        // The button is disabled as soon as it is clicked, before the teacher replies.
        assertFalse(hand.isEnabled());
        assertTrue(host.pumpUntil(() -> relayGot(OnHandsUpStatusHelper.TYPE_HANDS_UP, String.valueOf(STU)), 10000));

        teacherSends(OnHandsUpStatusHelper.TYPE_HANDS_DOWN, "");
        assertTrue(host.pumpUntil(hand::isEnabled, 10000));

        // A start-explaining frame must disable the hand button, and a stop-explaining frame must
        // enable it again.
        teacherSends(OnHandsUpStatusHelper.TYPE_START_EXPLAIN, "");
        assertTrue(host.pumpUntil(() -> !hand.isEnabled(), 10000));
        teacherSends(OnHandsUpStatusHelper.TYPE_STOP_EXPLAIN, "");
        assertTrue(host.pumpUntil(hand::isEnabled, 10000));
    }

    @Test
    public void leavePermissionOpenedByTeacherThenMessageIsSent() throws Exception {
        // With both permissions off, neither button is counted as visible.
        StudentDeskTopActivity desk = enterWithTeacher(false, false);
        assertEquals(null, visible(desk, R.id.hand_icon));
        assertEquals(null, visible(desk, R.id.leave_icon));

        // the teacher opens the leave-message switch (classroom switch type 9)
        teacher.send("{\"type\":150,\"data\":\"{\\\"type\\\":9,\\\"open\\\":true}\",\"createTag\":\"default_tag\",\"forward\":1,\"userIds\":\"" + STU + "\"}");
        // The leave button appears only after the switch frame arrives.
        assertTrue(host.pumpUntil(() -> visible(desk, R.id.leave_icon) != null, 10000));

        visible(desk, R.id.leave_icon).performClick();
        // The 200 ms pump lets the dialog show before AppHost.dialog() reads it.
        host.pump(200);
        Dialog d = AppHost.dialog();
        assertTrue(d != null);
        EditText et = findEdit(d.getWindow().getDecorView());
        et.setText("老师，第三题没听懂");
        host.click("发送");
        // The typed text must reach the relay as a leave-message frame carrying that exact text.
        assertTrue(host.pumpUntil(() -> relayGot(StudentDeskTopActivity.TYPE_LEAVE_MSG, "老师，第三题没听懂"), 10000));
        // An empty message is refused, so the call returns false.
        assertFalse(desk.sendLeaveMessage(""));
    }

    private static View visible(StudentDeskTopActivity desk, int id) {
        View v = desk.findViewById(id);
        // isShown also requires every ancestor to be visible, so a visible button inside a hidden
        // parent counts as absent.
        return v != null && v.getVisibility() == View.VISIBLE && v.isShown() ? v : null;
    }

    private static EditText findEdit(View v) {
        // Depth-first in child order; returns the first EditText found, or null.
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                EditText e = findEdit(g.getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }
}
