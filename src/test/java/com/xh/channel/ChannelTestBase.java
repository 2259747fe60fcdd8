/*
 * Shared Robolectric harness for the channel tests. Before each test it starts a Relay, stores the
 * relay URL under the app's socket-URL setting, and attaches a listener that appends every
 * ContextMessage to events as {action, data}. After each test it destroys started services,
 * disconnects the app, closes peers and stops the relay. Subclasses call connectTeacher or
 * connectStudent to fill the matching classroom config and open the app's socket through the
 * keep-alive service, then add simulated devices with peer. await and idleFor drive the main
 * looper from the test thread, while event, count, socketCount and has read the recorded
 * broadcasts in arrival order.
 */
package com.xh.channel;

import com.xh.teaclassroom.Peer;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.common.util.ContextMessage;
import com.xh.stubserver.Relay;
import com.xh.ws.sockethelper.KeepAliveIntentService;
import com.xh.ws.sockethelper.TeacherWebSocketHelper;
import com.xh.ws.socketrelation.wshelper.WsServiceHelper;
import com.xh.xhcore.common.util.XHSPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the relay, points the app's socket setting at it, and records every ContextMessage. The app's
 * socket is opened the way the program does it: WsServiceHelper.startStudentKeepAliveService, then the
 * started KeepAliveIntentService runs (Robolectric records startService; the test plays Android here).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ChannelTestBase {
    /**
     * Classroom id and teacher user id used by both connect methods and by peer, so every device
     * joins the same relay classroom.
     */
    static final String CLASSROOM = "c1";
    static final int TEACHER = 900;
    protected Relay relay;
    /**
     * Every ContextMessage seen during a test, in arrival order. It is filled by recorder and read
     * by event, count, socketCount and has. A test may clear it so that later reads see only
     * broadcasts raised after that point.
     */
    protected final List<Object[]> events = new ArrayList<>();
    private final ContextMessage.IMessageListener recorder = (action, data) -> events.add(new Object[]{action, data});
    /**
     * Controllers of services started through startService; stopAll destroys each one.
     */
    private final List<ServiceController<?>> services = new ArrayList<>();
    /**
     * Peers opened through peer; stopAll closes them before the relay stops.
     */
    private final List<Peer> peers = new ArrayList<>();

    @Before
    public void startRelay() throws Exception {
        // The relay must be running before its URL is stored, because the app's socket is pointed
        // at the address held in this setting.
        relay = new Relay().start();
        XHSPUtil.put(TeacherWebSocketHelper.SP_WS_URL, relay.url());
        // The listener is registered before any connect, so status broadcasts from the first
        // connection are recorded too.
        ContextMessage.addMessageListener(recorder);
    }

    @After
    public void stopAll() {
        // The listener is removed last, so broadcasts raised while services, socket and peers shut
        // down still land in events.
        for (ServiceController<?> s : services) s.destroy();
        TeacherWebSocketHelper.getInstance().disconnect();
        for (Peer p : peers) p.close();
        relay.stop();
        ContextMessage.removeMessageListener(recorder);
    }

    /** This device enters classroom c1 as teacher 900 and connects. */
    protected void connectTeacher() {
        // Fills the singleton ClassRoomConfig fields directly. Desktop d0 is the same desktop that
        // peers of role tea use.
        ClassRoomConfig config = ClassRoomConfig.getInstance();
        config.userId = TEACHER;
        config.classRoomId = CLASSROOM;
        config.beginClassRoomDeskTopId = "d0";
        connect(false, TEACHER);
    }

    /** This device enters classroom c1 as student {@code id} of desktop d1 and connects. */
    protected void connectStudent(int id) {
        StudentClassRoomConfig config = StudentClassRoomConfig.getInstance();
        config.setStudentId(id);
        config.setClassRoomId(CLASSROOM);
        config.setCurrentClassRoomDeskTopId("d1");
        config.setTeacherId(TEACHER);
        connect(true, id);
    }

    /**
     * Follows the app's own start path. Under Robolectric, startStudentKeepAliveService only
     * records a started-service intent, so the test takes that intent and runs
     * KeepAliveIntentService itself. The wait needs two things: the app's helper reports online,
     * and the relay counts exactly one connection for this user id, so a duplicate connection also
     * fails the wait.
     */
    private void connect(boolean student, int userId) {
        WsServiceHelper.getInstance().startStudentKeepAliveService(student);
        // getNextStartedService removes and returns the oldest recorded start. Any earlier start
        // that was not consumed would be taken here instead of the keep-alive one.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        startService(KeepAliveIntentService.class, intent);
        await(() -> TeacherWebSocketHelper.getInstance().checkOnlineOnly() && relay.online(String.valueOf(userId)) == 1, 5000);
    }

    protected <T extends android.app.Service> ServiceController<T> startService(Class<T> cls, Intent intent) {
        // create followed by startCommand(flags 0, startId 1) runs onCreate and onStartCommand on
        // the test thread. The controller is kept so stopAll can destroy the service.
        ServiceController<T> controller = Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        services.add(controller);
        return controller;
    }

    /**
     * Opens a simulated device in this classroom and waits until the relay counts at least one
     * connection for its user id. The test is >= 1 rather than == 1 so that a peer can share an id
     * with the app's own connection, as a second teacher login does.
     */
    protected Peer peer(String role, int userId, String desktopId) throws InterruptedException {
        Peer p = new Peer(relay.url(), role, String.valueOf(userId), CLASSROOM, desktopId);
        peers.add(p);
        await(() -> relay.online(String.valueOf(userId)) >= 1, 5000);
        return p;
    }

    /** Runs the main looper until the condition holds; fails after the time. */
    protected static void await(BooleanSupplier condition, long millis) {
        // Wall-clock polling. Each round first idles the main looper so posted callbacks run, then
        // checks the condition, then the deadline. A condition that holds after the first idle
        // returns at once, and one met in the final round still passes. For example, with millis
        // 5000 the loop fails on the first round whose check comes after 5 s.
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in " + millis + " ms");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the main looper run for the time (to see that nothing arrives). */
    protected static void idleFor(long millis) {
        // Has no condition and always runs the whole span, idling the looper about every 20 ms.
        // Tests call it before asserting that something did not happen.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The data of the first recorded ContextMessage with this action, or null. */
    protected Object event(String action) {
        // Returns the first match, so later broadcasts with the same action do not change the
        // result. It also returns null when the action was broadcast with null data.
        for (Object[] e : events) {
            if (action.equals(e[0])) return e[1];
        }
        return null;
    }

    /**
     * Counts every recorded broadcast with this action, repeats included; used to check how often
     * a status was reported.
     */
    protected int count(String action) {
        int n = 0;
        for (Object[] e : events) {
            if (action.equals(e[0])) n++;
        }
        return n;
    }

    /** How many unrouted socket messages of this type were broadcast. */
    protected int socketCount(int type) {
        // Counts only broadcasts under ACTION_SOCKET_MESSAGE, and casts their data to
        // SocketMessage to compare its type.
        int n = 0;
        for (Object[] e : events) {
            if (com.xh.business_module.socketmsg.HandleSocketMsgHelper.ACTION_SOCKET_MESSAGE.equals(e[0])
                    && ((com.xh.ws.socketrelation.bean.SocketMessage) e[1]).getType() == type) n++;
        }
        return n;
    }

    /**
     * True once any broadcast with this action has been recorded, whatever its data; tests poll it
     * through await.
     */
    protected boolean has(String action) {
        for (Object[] e : events) {
            if (action.equals(e[0])) return true;
        }
        return false;
    }
}
