// Stand-in backend, voice-answer area: sessions of a classroom, the students' recorded answers and their audio files.
package com.xh.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;

/**
 * <ul>
 * <li>POST /api/v3/teachers/{u}/classrooms/{c}/desktops/{d}/voice_answer → a new session, data = its id
 * (an open session of the same classroom is closed: one at a time).</li>
 * <li>PUT  /api/v3/teachers/{u}/classrooms/{c}/desktops/{d}/voice_answers/{id} → stop answering.</li>
 * <li>DELETE the same → close the session.</li>
 * <li>POST /api/v4/teachers/{u}/classrooms/{c}/desktops/{d}/voice_answers/{id}/student_answer_times {stuIds}
 * → {stuId: number of answers}.</li>
 * <li>POST .../student_answers {stuIds} → [{stuId, stuName, answerStatus, answerContents, answerTime, createTime}].</li>
 * <li>POST /api/v4/voice_answers/{id}/students/{u}/records {recordIndex, audioTime, audioUrl} (the file is in
 * the file service, FileHandler) → stores the answer, data = the audio URL (456 after stop, 404 unknown or
 * closed session, 400 no audio).</li>
 * </ul>
 * Unknown sessions answer 404; a session of another classroom 403.
 */
public class VoiceAnswerHandler implements StubServer.Area {
    private static final String V3 = "/api/v3/teachers/(\\d+)/classrooms/([^/]+)/desktops/([^/]+)";
    private static final String V4 = "/api/v4/teachers/(\\d+)/classrooms/([^/]+)/desktops/([^/]+)/voice_answers/([^/]+)";

    static final class Record {
        int recordIndex, audioTime;
        String url;
        long time;
    }

    static final class Session {
        String id, classroomId;
        boolean stopped, closed;
        long createTime = System.currentTimeMillis();
        final Map<String, List<Record>> records = new ConcurrentHashMap<>();
    }

    static final class State {
        final Map<String, Session> sessions = new ConcurrentHashMap<>();
        final AtomicInteger seq = new AtomicInteger();
    }

    private StubServer server;
    private State state;

    @Override
    public void register(StubServer server) {
        this.server = server;
        this.state = server.area("voice_answer", State::new);
        server.route("POST", V3 + "/voice_answer", this::open);
        server.route("PUT", V3 + "/voice_answers/([^/]+)", this::stop);
        server.route("DELETE", V3 + "/voice_answers/([^/]+)", this::close);
        server.route("POST", V4 + "/student_answer_times", this::counts);
        server.route("POST", V4 + "/student_answers", this::answers);
        server.route("POST", "/api/v4/voice_answers/([^/]+)/students/(\\d+)/records", this::upload);
    }

    /** The name of a student of the classroom (teacher classroom area), or the id when unknown. */
    private String studentName(String classroomId, String stuId) {
        Map<String, JsonObject> rooms = server.area("classrooms", ConcurrentHashMap::new);
        JsonObject room = rooms.get(classroomId);
        if (room == null) return stuId;
        for (JsonElement d : room.getAsJsonArray("desktops")) {
            for (JsonElement st : d.getAsJsonObject().getAsJsonArray("students")) {
                JsonObject stu = st.getAsJsonObject();
                if (stu.get("userId").getAsString().equals(stuId)) return stu.get("userName").getAsString();
            }
        }
        return stuId;
    }

    private static void ok(HttpExchange ex, JsonElement data) throws IOException {
        StubServer.send(ex, 200, StubServer.result(200, "ok", data));
    }

    private static void fail(HttpExchange ex, int code, String msg) throws IOException {
        StubServer.send(ex, 200, StubServer.result(code, msg, null));
    }

    private void open(HttpExchange ex, Matcher m) throws IOException {
        String classroomId = m.group(2);
        for (Session s : state.sessions.values()) {
            if (s.classroomId.equals(classroomId)) s.closed = true;
        }
        Session s = new Session();
        s.id = "va" + state.seq.incrementAndGet();
        s.classroomId = classroomId;
        state.sessions.put(s.id, s);
        StubServer.send(ex, 200, StubServer.result(200, "ok", new com.google.gson.JsonPrimitive(s.id)));
    }

    private Session session(HttpExchange ex, String id, String classroomId) throws IOException {
        Session s = state.sessions.get(id);
        if (s == null) {
            fail(ex, 404, "音答不存在");
            return null;
        }
        if (classroomId != null && !s.classroomId.equals(classroomId)) {
            fail(ex, 403, "不是该课堂的音答");
            return null;
        }
        return s;
    }

    private void stop(HttpExchange ex, Matcher m) throws IOException {
        Session s = session(ex, m.group(4), m.group(2));
        if (s == null) return;
        if (s.closed) {
            fail(ex, 404, "音答已结束");
            return;
        }
        s.stopped = true;
        ok(ex, null);
    }

    private void close(HttpExchange ex, Matcher m) throws IOException {
        Session s = session(ex, m.group(4), m.group(2));
        if (s == null) return;
        s.closed = true;
        ok(ex, null);
    }

    private static List<String> stuIds(HttpExchange ex) throws IOException {
        List<String> ids = new ArrayList<>();
        JsonObject b = StubServer.jsonBody(ex);
        if (b.has("stuIds") && b.get("stuIds").isJsonArray()) {
            for (JsonElement e : b.getAsJsonArray("stuIds")) ids.add(e.getAsString());
        }
        return ids;
    }

    private void counts(HttpExchange ex, Matcher m) throws IOException {
        Session s = session(ex, m.group(4), m.group(2));
        if (s == null) return;
        JsonObject d = new JsonObject();
        for (String id : stuIds(ex)) {
            List<Record> r = s.records.get(id);
            d.addProperty(id, r == null ? 0 : r.size());
        }
        ok(ex, d);
    }

    private void answers(HttpExchange ex, Matcher m) throws IOException {
        Session s = session(ex, m.group(4), m.group(2));
        if (s == null) return;
        JsonArray list = new JsonArray();
        for (String id : stuIds(ex)) {
            List<Record> r = s.records.get(id);
            JsonObject o = new JsonObject();
            o.addProperty("stuId", Long.parseLong(id));
            o.addProperty("stuName", studentName(s.classroomId, id));
            o.addProperty("answerStatus", r == null || r.isEmpty() ? 0 : 1);
            JsonArray urls = new JsonArray();
            long last = 0;
            if (r != null) {
                for (Record rec : r) {
                    urls.add(rec.url);
                    last = Math.max(last, rec.time);
                }
            }
            o.add("answerContents", urls);
            o.addProperty("answerTime", String.valueOf(last));
            o.addProperty("createTime", String.valueOf(s.createTime));
            list.add(o);
        }
        ok(ex, list);
    }

    private void upload(HttpExchange ex, Matcher m) throws IOException {
        Session s = session(ex, m.group(1), null);
        if (s == null) return;
        if (s.closed) {
            fail(ex, 404, "音答已结束");
            return;
        }
        if (s.stopped) {
            fail(ex, 456, "老师已停止回答");
            return;
        }
        JsonObject b = StubServer.jsonBody(ex);
        String url = b.has("audioUrl") && !b.get("audioUrl").isJsonNull() ? b.get("audioUrl").getAsString() : "";
        if (url.isEmpty()) {
            fail(ex, 400, "没有音频");
            return;
        }
        Record rec = new Record();
        rec.recordIndex = b.has("recordIndex") ? b.get("recordIndex").getAsInt() : 0;
        rec.audioTime = b.has("audioTime") ? b.get("audioTime").getAsInt() : 0;
        rec.time = System.currentTimeMillis() / 1000;
        rec.url = url;
        List<Record> list = s.records.computeIfAbsent(m.group(2), k -> new java.util.concurrent.CopyOnWriteArrayList<>());
        list.removeIf(r -> r.recordIndex == rec.recordIndex);
        list.add(rec);
        StubServer.send(ex, 200, StubServer.result(200, "ok", new com.google.gson.JsonPrimitive(rec.url)));
    }
}
