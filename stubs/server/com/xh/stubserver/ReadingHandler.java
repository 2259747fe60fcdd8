// Stand-in backend, reading check (研读) area: start, pause/resume, close, submissions, non-participants.
package com.xh.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The reading check on stored state:
 * <ul>
 * <li>POST /api/v3/readings/teachers/{t}/classrooms/{c}/desktops/{d}/readings → a new running reading
 * (status 1), {readingId}.</li>
 * <li>PUT .../classrooms/{c}/readings/{r}/status {operationType: 1 pause | 2 resume} → 409 unless the
 * reading is running (pause) or paused (resume).</li>
 * <li>PUT .../classrooms/{c}/readings/{r}/close → status 0, {readingId}.</li>
 * <li>GET .../classrooms/{c}/readings/{r}/submissions → every submission [{stuId, studentName, level,
 * desktopId}], one per student (the latest).</li>
 * <li>GET .../classrooms/{c}/readings/{r}/desktops/{d}/non-participants → ids of the desktop's students
 * without a submission.</li>
 * <li>Student: POST /api/v3/readings/students/{s}/readings/{r}/submissions {level, studentName, desktopId}
 * → stored while the reading is running (409 otherwise).</li>
 * <li>Seeding: POST /stub/readings/desktops/{d}/students [ids] (the desktop's students).</li>
 * </ul>
 * Unknown readings answer code 404.
 */
public class ReadingHandler implements StubServer.Area {
    private static final Pattern START = Pattern.compile("^/api/v3/readings/teachers/(\\d+)/classrooms/([^/]+)/desktops/([^/]+)/readings$");
    private static final Pattern READING = Pattern.compile("^/api/v3/readings/teachers/(\\d+)/classrooms/([^/]+)/readings/([^/]+)(/.*)$");
    private static final Pattern SUBMIT = Pattern.compile("^/api/v3/readings/students/(\\d+)/readings/([^/]+)/submissions$");
    private static final Pattern ROSTER = Pattern.compile("^/stub/readings/desktops/([^/]+)/students$");

    /** One reading check. */
    static final class Reading {
        final String id;
        final long teacherId;
        final String classroomId;
        final String desktopId;
        volatile int status = 1;
        final Map<Long, JsonObject> submissions = new LinkedHashMap<>();

        Reading(String id, long teacherId, String classroomId, String desktopId) {
            this.id = id;
            this.teacherId = teacherId;
            this.classroomId = classroomId;
            this.desktopId = desktopId;
        }
    }

    /** State of this area. */
    static final class State {
        final AtomicInteger seq = new AtomicInteger();
        final Map<String, Reading> readings = new ConcurrentHashMap<>();
        final Map<String, List<Long>> rosters = new ConcurrentHashMap<>();
    }

    private State state;

    @Override
    public void register(StubServer server) {
        state = server.area("reading", State::new);
        server.handle("/api/v3/readings/", this::api);
        server.handle("/stub/readings/", this::seed);
    }

    private static void ok(HttpExchange ex, JsonObject data) throws IOException {
        StubServer.send(ex, 200, StubServer.result(200, "ok", data));
    }

    private static void fail(HttpExchange ex, int code, String msg) throws IOException {
        StubServer.send(ex, 200, StubServer.result(code, msg, null));
    }

    private void api(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        Matcher m;
        if ((m = START.matcher(path)).matches() && method.equals("POST")) {
            String id = "reading" + state.seq.incrementAndGet();
            state.readings.put(id, new Reading(id, Long.parseLong(m.group(1)), m.group(2), m.group(3)));
            JsonObject d = new JsonObject();
            d.addProperty("readingId", id);
            ok(ex, d);
        } else if ((m = READING.matcher(path)).matches()) {
            Reading r = state.readings.get(m.group(3));
            if (r == null || !r.classroomId.equals(m.group(2))) {
                fail(ex, 404, "研读不存在");
                return;
            }
            reading(ex, r, m.group(4), method);
        } else if ((m = SUBMIT.matcher(path)).matches() && method.equals("POST")) {
            Reading r = state.readings.get(m.group(2));
            if (r == null) {
                fail(ex, 404, "研读不存在");
                return;
            }
            if (r.status != 1) {
                fail(ex, 409, "研读未进行");
                return;
            }
            JsonObject body = StubServer.jsonBody(ex);
            JsonObject s = new JsonObject();
            long stuId = Long.parseLong(m.group(1));
            s.addProperty("stuId", stuId);
            s.addProperty("studentName", body.has("studentName") ? body.get("studentName").getAsString() : "");
            s.addProperty("level", body.get("level").getAsInt());
            s.addProperty("desktopId", body.has("desktopId") ? body.get("desktopId").getAsString() : r.desktopId);
            synchronized (r) {
                r.submissions.remove(stuId);
                r.submissions.put(stuId, s);
            }
            ok(ex, s);
        } else {
            fail(ex, 404, "no such api");
        }
    }

    private void reading(HttpExchange ex, Reading r, String rest, String method) throws IOException {
        JsonObject d = new JsonObject();
        d.addProperty("readingId", r.id);
        if (rest.equals("/status") && method.equals("PUT")) {
            int op = StubServer.jsonBody(ex).get("operationType").getAsInt();
            if ((op == 1 && r.status != 1) || (op == 2 && r.status != 2) || (op != 1 && op != 2)) {
                fail(ex, 409, "状态不允许该操作");
                return;
            }
            r.status = op == 1 ? 2 : 1;
            d.addProperty("operationType", op);
            ok(ex, d);
        } else if (rest.equals("/close") && method.equals("PUT")) {
            r.status = 0;
            ok(ex, d);
        } else if (rest.equals("/submissions") && method.equals("GET")) {
            JsonArray list = new JsonArray();
            synchronized (r) {
                r.submissions.values().forEach(list::add);
            }
            StubServer.send(ex, 200, StubServer.result(200, "ok", list));
        } else if (rest.matches("^/desktops/[^/]+/non-participants$") && method.equals("GET")) {
            String desktopId = rest.split("/")[2];
            List<Long> roster = new ArrayList<>(state.rosters.getOrDefault(desktopId, new ArrayList<>()));
            synchronized (r) {
                roster.removeAll(r.submissions.keySet());
            }
            JsonArray ids = new JsonArray();
            roster.forEach(ids::add);
            StubServer.send(ex, 200, StubServer.result(200, "ok", ids));
        } else {
            fail(ex, 404, "no such api");
        }
    }

    private void seed(HttpExchange ex) throws IOException {
        Matcher m = ROSTER.matcher(ex.getRequestURI().getPath());
        if (!m.matches()) {
            fail(ex, 404, "no such seed");
            return;
        }
        List<Long> ids = new ArrayList<>();
        for (com.google.gson.JsonElement e : com.google.gson.JsonParser.parseString(StubServer.body(ex)).getAsJsonArray()) {
            ids.add(e.getAsLong());
        }
        state.rosters.put(m.group(1), ids);
        ok(ex, null);
    }
}
