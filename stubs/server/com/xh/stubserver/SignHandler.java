// Stand-in backend, sign area: sign-in / sign-out tasks of a classroom and the speaking permission of its desktops.
package com.xh.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;

/**
 * One stored sign task per task id; the roster is the classroom stored by the teacher classroom area
 * ({classroomId, desktops:[{desktopId, name, students:[{userId, userName}]}]}).
 * <ul>
 * <li>Seeding: POST /stub/sign_tasks {taskId, classroomId, desktopId, signType (1 sign-in, 3 sign-out),
 * durationSec, musicOpen, startedSecAgo}.</li>
 * <li>Teacher: POST .../teachers/{u}/classrooms/{c}/desktops/{d}/tasks/{t}/signState (enters the sign; creates a
 * sign-in task when none is stored; entering more than 60 s after the start is "late", teaStatus 3);
 * GET .../signDetail (signed / unsigned members, remaining time); PUT .../classrooms/{c}/tasks/{t}/signMusic?isOpen=;
 * PUT .../signFinish.</li>
 * <li>Student: GET /api/v4/classrooms/{c}/desktops/{d}/tasks/{t}/signTask?taskId&userId (431 unknown task);
 * POST /api/v4/students/{u}/classrooms/{c}/desktops/{d}/tasks/{t}/sign (431 unknown, 456 finished, 1543 time
 * over, 403 not in the classroom; rankNum = students signed so far).</li>
 * <li>GET .../teachers/{u}/classrooms/{c}/signTasks/current → the unfinished task started last, {taskId, signType}.</li>
 * <li>Voice permission: GET /api/v4/teachers/{u}/classrooms/{c}/voicePermissions (the desktops with their flag),
 * PUT .../voicePermissions/{desktopId}?open=0|1.</li>
 * </ul>
 */
public class SignHandler implements StubServer.Area {
    private static final String T = "/api/v4/teachers/(\\d+)/classrooms/([^/]+)";

    static final class Task {
        String taskId, classroomId, desktopId;
        int signType = 1;
        boolean music = true, finished;
        long startAt = System.currentTimeMillis(), durationMs = 180_000, teacherEnteredAt;
        /** userId -> sign time, in signing order. */
        final Map<String, Long> signed = new LinkedHashMap<>();

        long remain() {
            return Math.max(0, startAt + durationMs - System.currentTimeMillis());
        }
    }

    static final class State {
        final Map<String, Task> tasks = new ConcurrentHashMap<>();
        /** classroomId -> desktopId -> may speak */
        final Map<String, Map<String, Boolean>> voice = new ConcurrentHashMap<>();
    }

    private StubServer server;
    private State state;

    @Override
    public void register(StubServer server) {
        this.server = server;
        this.state = server.area("sign", State::new);
        server.route("POST", "/stub/sign_tasks", (ex, m) -> seed(ex));
        server.route("POST", T + "/desktops/([^/]+)/tasks/([^/]+)/signState", this::teacherEnter);
        server.route("GET", T + "/desktops/([^/]+)/tasks/([^/]+)/signDetail", this::detail);
        server.route("PUT", T + "/tasks/([^/]+)/signMusic", this::music);
        server.route("PUT", T + "/desktops/([^/]+)/tasks/([^/]+)/signFinish", this::finish);
        server.route("GET", "/api/v4/classrooms/([^/]+)/desktops/([^/]+)/tasks/([^/]+)/signTask", this::studentState);
        server.route("POST", "/api/v4/students/(\\d+)/classrooms/([^/]+)/desktops/([^/]+)/tasks/([^/]+)/sign", this::sign);
        server.route("GET", T + "/signTasks/current", this::current);
        server.route("GET", T + "/voicePermissions", this::voiceList);
        server.route("PUT", T + "/voicePermissions/([^/]+)", this::voiceSet);
    }

    /** The teacher classroom area's classrooms (classroomId -> {desktops:[{desktopId, name, students}]}). */
    private Map<String, JsonObject> classrooms() {
        return server.area("classrooms", ConcurrentHashMap::new);
    }

    private JsonObject room(String classroomId) {
        return classrooms().get(classroomId);
    }

    /** userId -> name of every student of the classroom, in roster order. */
    private Map<String, String> roster(String classroomId) {
        Map<String, String> out = new LinkedHashMap<>();
        JsonObject room = room(classroomId);
        if (room == null) return out;
        for (JsonElement d : room.getAsJsonArray("desktops")) {
            for (JsonElement s : d.getAsJsonObject().getAsJsonArray("students")) {
                JsonObject stu = s.getAsJsonObject();
                out.putIfAbsent(stu.get("userId").getAsString(), stu.get("userName").getAsString());
            }
        }
        return out;
    }

    private static void ok(HttpExchange ex, JsonElement data) throws IOException {
        StubServer.send(ex, 200, StubServer.result(200, "ok", data));
    }

    private static void fail(HttpExchange ex, int code, String msg) throws IOException {
        StubServer.send(ex, 200, StubServer.result(code, msg, null));
    }

    private void seed(HttpExchange ex) throws IOException {
        JsonObject b = StubServer.jsonBody(ex);
        if (!b.has("taskId") || !b.has("classroomId")) {
            fail(ex, 400, "taskId 和 classroomId 必填");
            return;
        }
        Task t = new Task();
        t.taskId = b.get("taskId").getAsString();
        t.classroomId = b.get("classroomId").getAsString();
        t.desktopId = b.has("desktopId") ? b.get("desktopId").getAsString() : "";
        if (b.has("signType")) t.signType = b.get("signType").getAsInt();
        if (b.has("durationSec")) t.durationMs = b.get("durationSec").getAsLong() * 1000;
        if (b.has("musicOpen")) t.music = b.get("musicOpen").getAsBoolean();
        if (b.has("startedSecAgo")) t.startAt -= b.get("startedSecAgo").getAsLong() * 1000;
        state.tasks.put(t.taskId, t);
        ok(ex, null);
    }

    private void teacherEnter(HttpExchange ex, Matcher m) throws IOException {
        String classroomId = m.group(2), taskId = m.group(4);
        Task t = state.tasks.computeIfAbsent(taskId, id -> {
            Task n = new Task();
            n.taskId = id;
            n.classroomId = classroomId;
            n.desktopId = m.group(3);
            return n;
        });
        if (!t.classroomId.equals(classroomId)) {
            fail(ex, 403, "任务不属于该课堂");
            return;
        }
        if (t.teacherEnteredAt == 0) t.teacherEnteredAt = System.currentTimeMillis();
        ok(ex, null);
    }

    private Task task(HttpExchange ex, String taskId, String classroomId) throws IOException {
        Task t = state.tasks.get(taskId);
        if (t == null || (classroomId != null && !t.classroomId.equals(classroomId))) {
            fail(ex, 431, "任务已被删除");
            return null;
        }
        return t;
    }

    private void detail(HttpExchange ex, Matcher m) throws IOException {
        Task t = task(ex, m.group(4), m.group(2));
        if (t == null) return;
        JsonArray signed = new JsonArray(), unSigned = new JsonArray();
        Map<String, String> roster = roster(t.classroomId);
        synchronized (t) {
            for (String id : t.signed.keySet()) signed.add(member(id, roster.getOrDefault(id, id)));
            for (Map.Entry<String, String> e : roster.entrySet()) {
                if (!t.signed.containsKey(e.getKey())) unSigned.add(member(e.getKey(), e.getValue()));
            }
        }
        long lateSec = t.teacherEnteredAt == 0 ? 0 : Math.max(0, (t.teacherEnteredAt - t.startAt) / 1000);
        JsonObject d = new JsonObject();
        d.addProperty("isFinish", t.finished ? 1 : 0);
        d.addProperty("signType", t.signType);
        d.addProperty("isMusicOpen", t.music ? 1 : 0);
        d.addProperty("remainTime", t.remain());
        d.addProperty("teaStatus", lateSec > 60 ? 3 : 1);
        d.addProperty("lateTime", lateSec);
        d.addProperty("classMode", 0);
        d.add("simpleClassroomTeaDetail", classTimes(t));
        d.add("signedMembers", signed);
        d.add("unSignMembers", unSigned);
        ok(ex, d);
    }

    private static JsonObject member(String id, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", Integer.parseInt(id));
        o.addProperty("userName", name);
        return o;
    }

    private static JsonObject classTimes(Task t) {
        JsonObject c = new JsonObject();
        c.addProperty("startTime", t.startAt);
        c.addProperty("endTime", t.startAt + t.durationMs);
        c.addProperty("realStartTime", t.startAt);
        c.addProperty("realEndTime", t.finished ? System.currentTimeMillis() : 0);
        c.addProperty("timeStatus", t.finished ? 3 : 2);
        c.addProperty("setClassTime", true);
        c.addProperty("attendClass", t.signType == 3 ? 0 : 1);
        c.addProperty("totalLength", t.durationMs);
        c.addProperty("remainTime", t.remain());
        c.addProperty("recentClassroomLength", System.currentTimeMillis() - t.startAt);
        c.addProperty("timeLimit", (int) (t.durationMs / 60000));
        c.addProperty("openAdvanceSignOut", t.signType == 3 ? 1 : 0);
        c.addProperty("toBeContinued", false);
        return c;
    }

    /** The classroom's unfinished sign task started last ({taskId, signType}), or no data. */
    private void current(HttpExchange ex, Matcher m) throws IOException {
        Task latest = null;
        for (Task t : state.tasks.values()) {
            if (t.classroomId.equals(m.group(2)) && !t.finished && (latest == null || t.startAt >= latest.startAt)) {
                latest = t;
            }
        }
        if (latest == null) {
            ok(ex, null);
            return;
        }
        JsonObject d = new JsonObject();
        d.addProperty("taskId", latest.taskId);
        d.addProperty("signType", latest.signType);
        ok(ex, d);
    }

    private void music(HttpExchange ex, Matcher m) throws IOException {
        Task t = task(ex, m.group(3), m.group(2));
        if (t == null) return;
        String open = StubServer.query(ex).get("isOpen");
        if (!"0".equals(open) && !"1".equals(open)) {
            fail(ex, 400, "isOpen 必须为 0 或 1");
            return;
        }
        if (t.finished) {
            fail(ex, 456, "点到已结束");
            return;
        }
        t.music = "1".equals(open);
        ok(ex, null);
    }

    private void finish(HttpExchange ex, Matcher m) throws IOException {
        Task t = task(ex, m.group(4), m.group(2));
        if (t == null) return;
        t.finished = true;
        ok(ex, classTimes(t));
    }

    private void studentState(HttpExchange ex, Matcher m) throws IOException {
        Task t = task(ex, m.group(3), m.group(1));
        if (t == null) return;
        String userId = StubServer.query(ex).getOrDefault("userId", "");
        JsonObject d = new JsonObject();
        synchronized (t) {
            d.addProperty("isFinish", t.finished ? 1 : 0);
            d.addProperty("signType", t.signType);
            d.addProperty("isSign", t.signed.containsKey(userId) ? 1 : 0);
            d.addProperty("signedStuCnt", t.signed.size());
        }
        d.addProperty("classroomStuCnt", roster(t.classroomId).size());
        d.addProperty("isMusicOpen", t.music ? 1 : 0);
        d.addProperty("remainTime", t.remain());
        ok(ex, d);
    }

    private void sign(HttpExchange ex, Matcher m) throws IOException {
        String userId = m.group(1);
        Task t = task(ex, m.group(4), m.group(2));
        if (t == null) return;
        JsonObject b = StubServer.jsonBody(ex);
        if (b.has("userId") && !b.get("userId").getAsString().equals(userId)
                || b.has("taskId") && !b.get("taskId").getAsString().equals(t.taskId)) {
            fail(ex, 400, "请求体与地址不一致");
            return;
        }
        Map<String, String> roster = roster(t.classroomId);
        if (!roster.isEmpty() && !roster.containsKey(userId)) {
            fail(ex, 403, "不在该课堂");
            return;
        }
        if (t.finished) {
            fail(ex, 456, "签到已结束");
            return;
        }
        if (t.remain() <= 0 && t.signType != 3) {
            fail(ex, 1543, "签到已结束");
            return;
        }
        int rank;
        synchronized (t) {
            t.signed.putIfAbsent(userId, System.currentTimeMillis());
            rank = t.signed.size();
        }
        JsonObject d = new JsonObject();
        d.addProperty("rankNum", rank);
        d.addProperty("userName", roster.getOrDefault(userId, b.has("userName") ? b.get("userName").getAsString() : userId));
        d.addProperty("advance", t.signType == 3);
        ok(ex, d);
    }

    private void voiceList(HttpExchange ex, Matcher m) throws IOException {
        JsonObject room = room(m.group(2));
        if (room == null) {
            fail(ex, 404, "课堂不存在");
            return;
        }
        Map<String, Boolean> flags = state.voice.computeIfAbsent(m.group(2), k -> new ConcurrentHashMap<>());
        JsonArray list = new JsonArray();
        for (JsonElement e : room.getAsJsonArray("desktops")) {
            JsonObject d = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            String desktopId = d.get("desktopId").getAsString();
            o.addProperty("desktopId", desktopId);
            o.addProperty("name", d.has("name") ? d.get("name").getAsString() : desktopId);
            o.addProperty("open", flags.getOrDefault(desktopId, false));
            list.add(o);
        }
        ok(ex, list);
    }

    private void voiceSet(HttpExchange ex, Matcher m) throws IOException {
        JsonObject room = room(m.group(2));
        String desktopId = m.group(3);
        boolean known = false;
        if (room != null) {
            for (JsonElement e : room.getAsJsonArray("desktops")) {
                known |= e.getAsJsonObject().get("desktopId").getAsString().equals(desktopId);
            }
        }
        if (!known) {
            fail(ex, 404, "桌面不存在");
            return;
        }
        String open = StubServer.query(ex).get("open");
        if (!"0".equals(open) && !"1".equals(open)) {
            fail(ex, 400, "open 必须为 0 或 1");
            return;
        }
        state.voice.computeIfAbsent(m.group(2), k -> new ConcurrentHashMap<>()).put(desktopId, "1".equals(open));
        ok(ex, null);
    }
}
