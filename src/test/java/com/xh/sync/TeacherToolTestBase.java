/*
 * Sets up and tears down a teacher device for Robolectric tests. startHosts resets static state
 * left from earlier tests, starts the stub HTTP server and the WebSocket relay, points the app at
 * both, fills the classroom config and roster, and opens the teacher socket through the keep-alive
 * service. stopHosts undoes this so that clients close before the hosts they talk to stop.
 * Subclasses use helpers that act as the user (tap, clickDialog, draw) or as Android
 * (runStartedService), seed and read the stub server, and wait by advancing the main looper while
 * real threads work. Activities, services and student peers created through the helpers are kept
 * in lists so teardown reaches every one of them.
 */
package com.xh.sync;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.helper.PersonStatisticsHelper;
import com.xh.commbean.ClassRoomStuListBean;
import com.xh.common.manager.RelationManager;
import com.xh.common.util.ContextMessage;
import com.xh.stubserver.Relay;
import com.xh.stubserver.StubServer;
import com.xh.ws.sockethelper.KeepAliveIntentService;
import com.xh.ws.sockethelper.TeacherWebSocketHelper;
import com.xh.ws.socketrelation.wshelper.WsServiceHelper;
import com.xh.xhcore.common.http.XHMicroServer;
import com.xh.xhcore.common.util.XHSPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * A teacher device in classroom c1 (teacher 900, desktop d0) with the stub backend and the relay
 * running; students 11, 12, 13 are in the classroom roster and connect as their own clients.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TeacherToolTestBase {
    static final String CLASSROOM = "c1";
    static final String DESKTOP = "d0";
    static final int TEACHER = 900;
    protected StubServer server;
    protected Relay relay;
    /**
     * Every ContextMessage broadcast seen during the test, stored as {action, data} by recorder
     * and counted by count.
     */
    protected final List<Object[]> events = new ArrayList<>();
    private final ContextMessage.IMessageListener recorder = (action, data) -> events.add(new Object[]{action, data});
    private final List<ServiceController<?>> services = new ArrayList<>();
    private final List<StudentPeer> peers = new ArrayList<>();
    /**
     * Controllers that subclasses register here; stopHosts pauses, stops and destroys each one not
     * already destroyed.
     */
    protected final List<org.robolectric.android.controller.ActivityController<?>> activities = new ArrayList<>();

    @Before
    public void startHosts() throws Exception {
        // the tap debounce keeps its last tap time across tests, while each test's clock starts anew
        java.lang.reflect.Field last = com.xh.common.util.QuickClickCheckHelper.class.getDeclaredField("lastClick");
        last.setAccessible(true);
        last.setLong(com.xh.common.util.QuickClickCheckHelper.getInstance(), -1);
        // the pen-only device mode (set by the PDF tool) is a device setting another test may have left on
        com.zhitongyunle.xh_handwriting.HandWritingViewHelper.removeSpecialDevice(android.os.Build.MODEL);
        server = new StubServer().start();
        // The server URL is passed as a system property under XHMicroServer.PROP_SERVER_URL, and
        // stopHosts clears it again.
        System.setProperty(XHMicroServer.PROP_SERVER_URL, server.url());
        relay = new Relay().start();
        XHSPUtil.put(TeacherWebSocketHelper.SP_WS_URL, relay.url());
        // recorder is added here and removed in stopHosts, so events holds only this test's
        // broadcasts.
        ContextMessage.addMessageListener(recorder);
        ClassRoomConfig config = ClassRoomConfig.getInstance();
        config.userId = TEACHER;
        config.classRoomId = CLASSROOM;
        config.beginClassRoomDeskTopId = DESKTOP;
        config.setDesktopIds(Arrays.asList(DESKTOP));
        config.setViewPagerPosition(0);
        XHSPUtil.put("teacher_userId", TEACHER);
        // Students 11, 12 and 13 form the roster; the only relation entry is one all-students bean
        // for desktop d0 with a total of 3.
        List<ClassRoomStuListBean> roster = new ArrayList<>();
        roster.add(new ClassRoomStuListBean(11, "张三", "zs"));
        roster.add(new ClassRoomStuListBean(12, "李四", "ls"));
        roster.add(new ClassRoomStuListBean(13, "王五", "ww"));
        com.xh.commbean.ClassRoomShowBean all = new com.xh.commbean.ClassRoomShowBean();
        all.setAllStudent(true);
        all.setDeskTopId(DESKTOP);
        all.setTotalNum(roster.size());
        for (ClassRoomStuListBean s : roster) all.addSubItem(s);
        RelationManager.getInstance().setRelationList(Arrays.asList(all));
        // Statistics left over from a previous test are cleared before any student connects, since
        // student() waits on checkUserOnLine.
        PersonStatisticsHelper.getInstance().clearData();
        // connectTeacher runs last, after the relay URL and the classroom settings are stored.
        connectTeacher();
    }

    @After
    public void stopHosts() {
        // A subclass's tool teardown runs before its activities are destroyed.
        if (reading() != null) reading().run();
        for (org.robolectric.android.controller.ActivityController<?> c : activities) {
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        // Idling the main looper runs what the destroyed activities posted, before services and
        // sockets close.
        shadowOf(Looper.getMainLooper()).idle();
        for (ServiceController<?> s : services) s.destroy();
        // The teacher socket and the student peers close before the relay and the stub server
        // stop.
        TeacherWebSocketHelper.getInstance().disconnect();
        for (StudentPeer p : peers) p.close();
        relay.stop();
        server.stop();
        ContextMessage.removeMessageListener(recorder);
        System.clearProperty(XHMicroServer.PROP_SERVER_URL);
    }

    /** Teardown of the test's own tool, run first in stopHosts. */
    protected Runnable reading() {
        // Returning null means there is no tool teardown; a subclass overrides this to return one.
        return null;
    }

    /** The teacher's socket is opened the way the program does it (keep-alive service started). */
    private void connectTeacher() {
        WsServiceHelper.getInstance().startStudentKeepAliveService(false);
        // Under Robolectric the service start is only recorded, so its intent is taken from the
        // shadow application and the service is built, created and given one start command (flags
        // 0, startId 1) by hand. The method then waits up to 5 s for the socket to report online.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        services.add(Robolectric.buildService(KeepAliveIntentService.class, intent).create().startCommand(0, 1));
        await(() -> TeacherWebSocketHelper.getInstance().checkOnlineOnly(), 5000);
    }

    /** Plays Android: runs the next service the app asked for, if it is of that class. */
    protected boolean runStartedService(Class<? extends android.app.Service> cls) {
        Intent intent;
        // Intents for other classes ahead of a match are taken off the queue and never run; false
        // comes back once the queue is empty.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName())) {
                runService(intent);
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private void runService(Intent intent) {
        try {
            // The class is loaded from the intent's component name; a missing class fails the test
            // as an AssertionError.
            Class<? extends android.app.Service> cls =
                    (Class<? extends android.app.Service>) Class.forName(intent.getComponent().getClassName());
            services.add(Robolectric.buildService(cls, intent).create().startCommand(0, 1));
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** A student connects on desktop d0; the teacher sees it online. */
    protected StudentPeer student(int id) throws InterruptedException {
        return student(id, DESKTOP);
    }

    protected StudentPeer student(int id, String desktopId) throws InterruptedException {
        StudentPeer p = new StudentPeer(relay.url(), id, CLASSROOM, desktopId);
        peers.add(p);
        // The peer is returned only once the teacher side's statistics show the user online;
        // otherwise the test fails after 5 s.
        await(() -> PersonStatisticsHelper.getInstance().checkUserOnLine(id), 5000);
        return p;
    }

    /** Opens the sync screen the way the teacher screen does (by class name) for a seeded task. */
    protected com.xh.synchronous.ui.impl.SynTeaActivity openSync(int type, String taskId, Intent extras) {
        // A given extras intent is itself modified and used, and any synchronousType or taskId in
        // it is overwritten; the component comes from ActivityLaunchHelper by class name.
        Intent intent = extras == null ? new Intent() : extras;
        intent.setClassName(RuntimeEnvironment.getApplication(),
                com.xh.common.constants.ActivityLaunchHelper.getClassName("SynTeaActivity"));
        intent.putExtra("synchronousType", type);
        intent.putExtra("taskId", taskId);
        org.robolectric.android.controller.ActivityController<com.xh.synchronous.ui.impl.SynTeaActivity> c =
                Robolectric.buildActivity(com.xh.synchronous.ui.impl.SynTeaActivity.class, intent).setup();
        activities.add(c);
        return c.get();
    }

    /** A user's tap: some time passes first, as between two taps of a hand. */
    protected static void tap(View v) {
        assertNotNullView(v);
        // The main looper's clock moves 600 ms before each click, so taps that follow each other
        // in a test are spaced apart in looper time.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        v.performClick();
    }

    private static void assertNotNullView(View v) {
        if (v == null) throw new AssertionError("no such view");
    }

    /** Clicks the button with that text in the newest showing dialog. */
    protected static void clickDialog(String text) {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) throw new AssertionError("no dialog");
        View v = findText(d.getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no \"" + text + "\" in " + texts(d.getWindow().getDecorView()));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        // A child of a list view reacts through the list's item click, not its own click, so its
        // position is looked up and performItemClick is called with that position and the item id.
        if (v.getParent() instanceof android.widget.AbsListView) {
            android.widget.AbsListView list = (android.widget.AbsListView) v.getParent();
            int pos = list.getPositionForView(v);
            list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
        } else {
            v.performClick();
        }
    }

    protected static View findText(View v, String text) {
        // Hidden or gone views are skipped together with their whole subtree. The search goes
        // depth-first in child order and returns the first exact match, so a label shown twice
        // resolves to the earlier one.
        if (v == null || v.getVisibility() != View.VISIBLE) return null;
        // text must not be null; contentEquals compares the whole text, so searching for 研读 does
        // not match 结束研读.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = findText(g.getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Draws one stroke on the view, as the pen does. */
    protected static void draw(View view, float x0, float y0, float x1, float y1) {
        // The three events share downTime t and are 10 ms apart; for draw(v, 0, 0, 100, 40) the
        // move lands at (50, 20).
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_MOVE,
                (x0 + x1) / 2, (y0 + y1) / 2, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** A small PNG stored on the stub server as an image file; returns its URL. */
    protected String image(String name, int w, int h) throws Exception {
        // A new TYPE_INT_RGB image has all black pixels; its PNG bytes are POSTed to the stub's
        // upload path.
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.url() + "/stub/sync/images/" + name)
                .openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().write(out.toByteArray());
        // Reading the response code sends the request and waits for the reply before the URL is
        // returned.
        c.getResponseCode();
        // The returned URL is the /api/v3 path the app fetches from, not the /stub path used for
        // the upload.
        return server.url() + "/api/v3/sync/images/" + name;
    }

    /** The task's state on the server (sync states, answers, notes, screenshots). */
    protected com.google.gson.JsonObject task(String taskId) throws Exception {
        // The stub's reply wraps the task in a data member, and only that object is returned.
        return com.google.gson.JsonParser.parseString(server.call("GET", "/stub/sync/tasks/" + taskId, null))
                .getAsJsonObject().getAsJsonObject("data");
    }

    /**
     * The server's response is discarded; callers that need it use server.call directly.
     */
    protected void seed(String method, String path, String json) throws Exception {
        server.call(method, path, json);
    }

    protected static void await(BooleanSupplier condition, long millis) {
        // The deadline is measured in wall-clock time, while each pass moves the looper 20 ms. The
        // condition is checked at least once even when millis is 0, and the 10 ms sleep gives the
        // socket and server threads real time to run.
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in " + millis + " ms");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void idleFor(long millis) {
        // Paces like await but has no condition to check; it returns once the wall-clock time has
        // passed.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected int count(String action) {
        int n = 0;
        // Counts the recorded events whose action equals the argument; passing a null action
        // throws.
        for (Object[] e : events) if (action.equals(e[0])) n++;
        return n;
    }

    /** The first view under root with that tag, or null. */
    protected static View withTag(View root, Object tag) {
        // A null root gives null instead of throwing.
        return root == null ? null : root.findViewWithTag(tag);
    }

    /** Every text shown under the view. */
    protected static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v == null || v.getVisibility() != View.VISIBLE) return;
        // Buttons and edit fields are TextViews too, so their texts are included; a parent's text
        // comes before its children's.
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }
}
