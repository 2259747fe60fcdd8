/*
 * Gives each test a fresh AppHost whose stub server is seeded with classroom c1 before the test
 * body runs. Tests then add relay peers and start the teacher screen. startTeacherScreen launches
 * the activity, runs the KeepAliveIntentService that Robolectric only recorded, and waits until
 * the teacher socket reports online. frame and pump turn the asynchronous traffic into bounded
 * waits: frame returns null after 5 s, and pump fails after 15 s. After each test, stopHosts
 * closes the host, destroys the services that were run, disconnects the teacher socket helper and
 * closes every peer.
 */
package com.xh.teaclassroom;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.xh.launch.AppHost;
import com.xh.stubserver.Relay;
import com.xh.ws.sockethelper.KeepAliveIntentService;
import com.xh.ws.sockethelper.TeacherWebSocketHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

/**
 * A teacher classroom run: the stub server and the relay on 127.0.0.1, classroom c1 of teacher 900 seeded
 * with desktop d1 (student 11 小明, 12 小红) and desktop d2 (student 13 小刚); other devices are peers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TeaClassRoomTestBase {
    public static final String CLASSROOM = "c1";
    /**
     * Passed as a string in intent extras and peer ids, and compared as an int against
     * ClassRoomConfig.getUserId.
     */
    public static final int TEACHER = 900;
    /**
     * Desktop d1 holds students 11 and 12 and d2 holds 13, which is where the tests' roster totals
     * of 2 and 3 come from.
     */
    public static final String SEED = "{\"classroomId\":\"c1\",\"teacherId\":900,\"classroomName\":\"三年级二班 数学\","
            + "\"desktops\":[{\"desktopId\":\"d1\",\"name\":\"二班\",\"students\":[{\"userId\":11,\"userName\":\"小明\"},"
            + "{\"userId\":12,\"userName\":\"小红\"}]},{\"desktopId\":\"d2\",\"name\":\"三班\",\"students\":"
            + "[{\"userId\":13,\"userName\":\"小刚\"}]}]}";

    protected AppHost host;
    protected Relay relay;
    /**
     * Every peer made through student or teacherPeer is kept here so stopHosts can close it.
     */
    private final List<Peer> peers = new ArrayList<>();
    private final List<ServiceController<?>> services = new ArrayList<>();

    @Before
    public void startHosts() throws Exception {
        host = new AppHost();
        relay = host.server.relay;
        // Seeding runs before any test code, so classroom c1 exists on the stub server when a
        // screen starts.
        host.server.call("POST", "/stub/tea_classrooms", SEED);
    }

    @After
    public void stopHosts() {
        host.close();
        for (ServiceController<?> s : services) s.destroy();
        // The socket helper is reached through getInstance, not through the host, so it is
        // disconnected separately.
        TeacherWebSocketHelper.getInstance().disconnect();
        for (Peer p : peers) p.close();
    }

    /** The teacher screen as the launcher starts it, with its socket service run and connected. */
    protected TeaClassRoomActivity startTeacherScreen(String desktopIds) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeaClassRoomActivity.class);
        intent.putExtra(TeaClassRoomActivity.EXTRA_CLASSROOM_ID, CLASSROOM);
        intent.putExtra(TeaClassRoomActivity.EXTRA_DESKTOP_IDS, desktopIds);
        intent.putExtra(TeaClassRoomActivity.EXTRA_TEACHER_ID, String.valueOf(TEACHER));
        TeaClassRoomActivity activity = host.start(TeaClassRoomActivity.class, intent);
        // The service must run before the online wait; otherwise nothing would connect and the
        // wait would fail after 15 s.
        runStartedService();
        pump(() -> TeacherWebSocketHelper.getInstance().checkOnlineOnly());
        return activity;
    }

    /** Runs the service the app started last (Robolectric only records startService). */
    protected void runStartedService() {
        // Each call takes the next recorded start, so repeated calls run different starts; with
        // none recorded nothing runs.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (service == null) return;
        services.add(Robolectric.buildService(KeepAliveIntentService.class, service).create().startCommand(0, 1));
    }

    protected Peer student(int id, String desktopId) throws InterruptedException {
        // The peer joins the relay as role "stu" with its id, classroom c1 and the given desktop.
        Peer p = new Peer(relay.url(), "stu", String.valueOf(id), CLASSROOM, desktopId);
        peers.add(p);
        return p;
    }

    protected Peer teacherPeer() throws InterruptedException {
        // The teacher peer always joins on desktop d1.
        Peer p = new Peer(relay.url(), "tea", String.valueOf(TEACHER), CLASSROOM, "d1");
        peers.add(p);
        return p;
    }

    /**
     * The next frame of the type (and, when status >= 0, whose data has that "status") while the main looper
     * runs; frames before it are dropped. Null after 5 s.
     */
    protected com.google.gson.JsonObject frame(Peer peer, int type, int status) throws InterruptedException {
        // A one-element array, because the lambda cannot assign a local variable.
        com.google.gson.JsonObject[] found = new com.google.gson.JsonObject[1];
        host.pumpUntil(() -> {
            com.google.gson.JsonObject f;
            // Polled frames that do not match are dropped for good, so a later frame call cannot
            // find them.
            while ((f = peer.frames.poll()) != null) {
                if (f.get("type").getAsInt() != type) continue;
                if (status >= 0 && com.google.gson.JsonParser.parseString(f.get("data").getAsString())
                        .getAsJsonObject().get("status").getAsInt() != status) continue;
                found[0] = f;
                return true;
            }
            return false;
        }, 5000);
        // The result of pumpUntil is ignored, so a timeout shows up as null here.
        return found[0];
    }

    protected void pump(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Turns a timeout into a test failure instead of a false result.
        if (!host.pumpUntil(done, 15000)) throw new AssertionError("not reached in 15 s");
    }
}
