// Stand-in backend, red/green light area: the students' choices of the running light of each classroom.
package com.xh.stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;

/**
 * <ul>
 * <li>POST /api/v1/tea/{teacherId}/classrooms/{classroomId}/red_green_light/open → a new light: the earlier
 * choices of the classroom are dropped.</li>
 * <li>POST /api/v1/tea/{teacherId}/classrooms/{classroomId}/red_green_light/stu_status {stuId, status} and
 * POST /api/v1/stu/{studentId}/classrooms/{classroomId}/red_green_light/status {status} store a choice
 * (status 0 none, 1 green, 2 red; others are refused with 400).</li>
 * <li>GET /api/v1/stu/{studentId}/classrooms/{classroomId}/red_green_light/status → {stuId, status}
 * (status 0 when the student has not chosen).</li>
 * </ul>
 */
public class RedGreenLightHandler implements StubServer.Area {
    private Map<String, Map<String, Integer>> choices;

    @Override
    public void register(StubServer server) {
        choices = server.area("red_green_light", ConcurrentHashMap::new);
        String tea = "/api/v1/tea/(\\d+)/classrooms/([^/]+)/red_green_light";
        String stu = "/api/v1/stu/(\\d+)/classrooms/([^/]+)/red_green_light/status";
        server.route("POST", tea + "/open", (ex, m) -> {
            choices.put(m.group(2), new ConcurrentHashMap<>());
            StubServer.send(ex, 200, StubServer.result(200, "ok", null));
        });
        server.route("POST", tea + "/stu_status", (ex, m) -> {
            JsonObject body = StubServer.jsonBody(ex);
            store(ex, m.group(2), body.has("stuId") ? body.get("stuId").getAsString() : null, body);
        });
        server.route("POST", stu, (ex, m) -> store(ex, m.group(2), m.group(1), StubServer.jsonBody(ex)));
        server.route("GET", stu, this::status);
    }

    private void store(HttpExchange ex, String classroomId, String stuId, JsonObject body) throws IOException {
        int status = body.has("status") ? body.get("status").getAsInt() : -1;
        if (stuId == null || status < 0 || status > 2) {
            StubServer.send(ex, 200, StubServer.result(400, "stuId 和 status(0-2) 必填", null));
            return;
        }
        choices.computeIfAbsent(classroomId, k -> new ConcurrentHashMap<>()).put(stuId, status);
        StubServer.send(ex, 200, StubServer.result(200, "ok", null));
    }

    private void status(HttpExchange ex, Matcher m) throws IOException {
        Map<String, Integer> room = choices.get(m.group(2));
        Integer status = room == null ? null : room.get(m.group(1));
        JsonObject data = new JsonObject();
        data.addProperty("stuId", Long.parseLong(m.group(1)));
        data.addProperty("status", status == null ? 0 : status);
        StubServer.send(ex, 200, StubServer.result(200, "ok", data));
    }
}
