// Stand-in backend, class calendar area: a classroom's calendar steps and each student's progress through them.
package com.xh.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The class calendar (行事历) on stored calendars:
 * <ul>
 * <li>GET /api/v1/calendar/classrooms/{cid}/students/{sid}/calendar → {reportDTO: {effectiveTime, currentIndex},
 * schemes} with the student's stored step index.</li>
 * <li>POST .../calendar/progress {schemeIndex, finished, taskId, taskType} → stores the student's step (the next
 * one when finished); 404 for a classroom without calendar.</li>
 * <li>POST .../calendar/second_progress {taskId, type, status, errorCode} → kept in order.</li>
 * <li>Seeding: POST /stub/calendar?classroomId= {effectiveTime, schemes: [...]}.</li>
 * </ul>
 */
public class CalendarHandler implements StubServer.Area {
    private static final Pattern PATH = Pattern.compile("^/api/v1/calendar/classrooms/([^/]+)/students/(\\d+)/calendar(/progress|/second_progress)?$");

    public static final class State {
        public final Map<String, JsonObject> calendars = new ConcurrentHashMap<>();
        /** "classroomId/studentId" → index of the student's current step. */
        public final Map<String, Integer> progress = new ConcurrentHashMap<>();
        /** Every report received, in order. */
        public final List<JsonObject> reports = new CopyOnWriteArrayList<>();
        public final List<JsonObject> secondReports = new CopyOnWriteArrayList<>();
    }

    private State state;

    @Override
    public void register(StubServer server) {
        state = server.area("calendar", State::new);
        server.handle("/api/v1/calendar/", this::api);
        server.handle("/stub/calendar", this::seed);
    }

    private void seed(HttpExchange ex) throws IOException {
        String cid = StubServer.query(ex).get("classroomId");
        JsonObject calendar = StubServer.jsonBody(ex);
        if (cid == null || !calendar.has("schemes")) {
            StubServer.send(ex, 200, StubServer.result(400, "classroomId and schemes needed", null));
            return;
        }
        state.calendars.put(cid, calendar);
        StubServer.send(ex, 200, StubServer.result(200, "ok", null));
    }

    private void api(HttpExchange ex) throws IOException {
        Matcher m = PATH.matcher(ex.getRequestURI().getPath());
        if (!m.matches()) {
            StubServer.send(ex, 404, StubServer.result(404, "not found", null));
            return;
        }
        String key = m.group(1) + "/" + m.group(2);
        JsonObject calendar = state.calendars.get(m.group(1));
        String sub = m.group(3);
        if (sub == null && "GET".equals(ex.getRequestMethod())) {
            if (calendar == null) {
                StubServer.send(ex, 200, StubServer.result(404, "课堂没有行事历", null));
                return;
            }
            JsonObject report = new JsonObject();
            report.addProperty("effectiveTime", calendar.has("effectiveTime") ? calendar.get("effectiveTime").getAsLong() : 0L);
            report.addProperty("currentIndex", state.progress.getOrDefault(key, 0));
            JsonObject data = new JsonObject();
            data.add("reportDTO", report);
            data.add("schemes", calendar.get("schemes"));
            StubServer.send(ex, 200, StubServer.result(200, "ok", data));
            return;
        }
        JsonObject body = StubServer.jsonBody(ex);
        if ("/second_progress".equals(sub)) {
            state.secondReports.add(body);
            StubServer.send(ex, 200, StubServer.result(200, "ok", null));
            return;
        }
        if (calendar == null) {
            StubServer.send(ex, 200, StubServer.result(404, "课堂没有行事历", null));
            return;
        }
        JsonArray schemes = calendar.getAsJsonArray("schemes");
        int index = body.has("schemeIndex") ? body.get("schemeIndex").getAsInt() : -1;
        if (index < 0 || index >= schemes.size()) {
            StubServer.send(ex, 200, StubServer.result(400, "no such step", null));
            return;
        }
        boolean finished = body.has("finished") && body.get("finished").getAsBoolean();
        state.progress.put(key, finished ? index + 1 : index);
        state.reports.add(body);
        StubServer.send(ex, 200, StubServer.result(200, "ok", null));
    }
}
