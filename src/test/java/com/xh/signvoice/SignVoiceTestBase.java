package com.xh.signvoice;

import com.xh.teaclassroom.Peer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.common.util.ContextMessage;
import com.xh.launch.AppHost;
import com.xh.stubserver.Relay;
import com.xh.ws.sockethelper.KeepAliveIntentService;
import com.xh.ws.sockethelper.TeacherWebSocketHelper;
import com.xh.ws.socketrelation.wshelper.WsServiceHelper;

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
 * Relay on 127.0.0.1, the app's socket pointed at it and connected the way the program does it; the
 * other device is a Peer. Every ContextMessage is recorded.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SignVoiceTestBase {
    protected static final String CLASSROOM = "c1";
    protected static final int TEACHER = 900;
    protected Relay relay;
    protected AppHost host;
    protected final List<Object[]> events = new ArrayList<>();
    private final ContextMessage.IMessageListener recorder = (action, data) -> events.add(new Object[]{action, data});
    private final List<ServiceController<?>> services = new ArrayList<>();
    private final List<Peer> peers = new ArrayList<>();

    @Before
    public void startRelay() throws Exception {
        host = new AppHost();
        relay = host.server.relay;
        ContextMessage.addMessageListener(recorder);
    }

    @After
    public void stopRelay() {
        for (ServiceController<?> s : services) s.destroy();
        TeacherWebSocketHelper.getInstance().disconnect();
        for (Peer p : peers) p.close();
        ContextMessage.removeMessageListener(recorder);
        host.close();
    }

    /**
     * Seeds classroom c1 of teacher 900 in the teacher classroom area: desktop d1 with students
     * 11 张三, 12 李四, 13 王五.
     */
    protected void seedClassroom() throws Exception {
        host.server.call("POST", "/stub/tea_classrooms", "{\"classroomId\":\"c1\",\"teacherId\":900,"
                + "\"classroomName\":\"三年级一班\",\"desktops\":[{\"desktopId\":\"d1\",\"name\":\"一组\",\"students\":["
                + "{\"userId\":11,\"userName\":\"张三\"},{\"userId\":12,\"userName\":\"李四\"},"
                + "{\"userId\":13,\"userName\":\"王五\"}]}]}");
    }

    /** Seeds a sign task of classroom c1 through the server (POST /stub/sign_tasks). */
    protected void seedSignTask(String taskId, int signType, int durationSec, int startedSecAgo) throws Exception {
        host.server.call("POST", "/stub/sign_tasks", "{\"taskId\":\"" + taskId + "\",\"classroomId\":\"c1\","
                + "\"desktopId\":\"d1\",\"signType\":" + signType + ",\"durationSec\":" + durationSec
                + ",\"musicOpen\":false,\"startedSecAgo\":" + startedSecAgo + "}");
    }

    /** The teacher classroom screen as the launcher starts it (classroom c1, desktop d1), connected. */
    protected com.xh.teaclassroom.TeaClassRoomActivity startTeacherScreen() throws Exception {
        return startTeacherScreen("d1");
    }

    /** The teacher classroom screen with these desktops (comma list), connected. */
    protected com.xh.teaclassroom.TeaClassRoomActivity startTeacherScreen(String desktopIds) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.xh.teaclassroom.TeaClassRoomActivity.class);
        intent.putExtra(com.xh.teaclassroom.TeaClassRoomActivity.EXTRA_CLASSROOM_ID, CLASSROOM);
        intent.putExtra(com.xh.teaclassroom.TeaClassRoomActivity.EXTRA_DESKTOP_IDS, desktopIds);
        intent.putExtra(com.xh.teaclassroom.TeaClassRoomActivity.EXTRA_TEACHER_ID, String.valueOf(TEACHER));
        com.xh.teaclassroom.TeaClassRoomActivity activity = host.start(com.xh.teaclassroom.TeaClassRoomActivity.class, intent);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        services.add(Robolectric.buildService(KeepAliveIntentService.class, service).create().startCommand(0, 1));
        await(() -> TeacherWebSocketHelper.getInstance().checkOnlineOnly(), 5000);
        return activity;
    }

    /** This device enters classroom c1 as teacher 900 (desktop d1) and connects. */
    protected void connectTeacher() {
        ClassRoomConfig config = ClassRoomConfig.getInstance();
        config.userId = TEACHER;
        config.classRoomId = CLASSROOM;
        config.beginClassRoomDeskTopId = "d1";
        connect(false);
    }

    /** This device enters classroom c1 as student {@code id} of desktop d1 and connects. */
    protected void connectStudent(int id) {
        StudentClassRoomConfig config = StudentClassRoomConfig.getInstance();
        config.setStudentId(id);
        config.setClassRoomId(CLASSROOM);
        config.setCurrentClassRoomDeskTopId("d1");
        config.setTeacherId(TEACHER);
        connect(true);
    }

    private void connect(boolean student) {
        WsServiceHelper.getInstance().startStudentKeepAliveService(student);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        ServiceController<KeepAliveIntentService> c = Robolectric.buildService(KeepAliveIntentService.class, intent)
                .create().startCommand(0, 1);
        services.add(c);
        await(() -> TeacherWebSocketHelper.getInstance().checkOnlineOnly(), 5000);
    }

    /** The student's classroom screen (StudentDeskTopActivity, which starts the student managers). */
    protected void openClassroom() throws InterruptedException {
        com.xh.responsebean.ClassRoomDetail detail = new com.xh.responsebean.ClassRoomDetail();
        detail.setClassroomId(CLASSROOM);
        detail.setClassroomName("三年级一班");
        android.content.Intent i = new android.content.Intent();
        i.putExtra(com.xh.smartclassstu.homepage.ui.impl.HomePageActivity.EXTRA_CLASSROOM_DETAIL, detail);
        host.start(com.xh.studesktop.ui.impl.StudentDeskTopActivity.class, i);
        host.pump(200);
    }

    /**
     * Student {@code id} (logged in) enters classroom c1 (known to the home area, POST /stub/classrooms) from its
     * classroom screen, which loads the class and connects.
     */
    protected void enterClassroom(int id) throws Exception {
        long now = System.currentTimeMillis();
        host.server.call("POST", "/stub/classrooms", "{\"classroomId\":\"c1\",\"classroomName\":\"三年级一班\","
                + "\"creatorId\":900,\"classroomType\":1,\"classroomForm\":1,\"startTime\":" + (now - 60_000)
                + ",\"endTime\":" + (now + 3_600_000) + ",\"desktopId\":\"d1\",\"members\":[" + id + "]}");
        host.loginStudent(id, "学生" + id, 7, 0, false);
        StudentClassRoomConfig.getInstance().setStudentId(id);
        openClassroom();
        await(() -> TeacherWebSocketHelper.getInstance().checkOnlineOnly(), 10000);
    }

    protected Peer peer(String role, int userId, String desktopId) throws InterruptedException {
        Peer p = new Peer(relay.url(), role, String.valueOf(userId), CLASSROOM, desktopId);
        peers.add(p);
        return p;
    }

    /** Runs the main looper until the condition holds; fails after the time. */
    protected static void await(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in " + millis + " ms");
            sleep(20);
        }
    }

    /** The peer's next frame of that type while the main looper runs with its clock (the app answers from it), or null. */
    protected JsonObject next(Peer peer, int type, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(30));
            JsonObject f = peer.next(type, 30);
            if (f != null) return f;
        }
        return null;
    }

    /** Lets the main looper run for the time. */
    protected static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    protected boolean has(String action) {
        for (Object[] e : events) {
            if (action.equals(e[0])) return true;
        }
        return false;
    }

    protected Object event(String action) {
        Object last = null;
        for (Object[] e : events) {
            if (action.equals(e[0])) last = e[1];
        }
        return last;
    }
}
