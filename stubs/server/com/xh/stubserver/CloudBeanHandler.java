// Stand-in backend, cloud-bean area: the students' homework results of a classroom task.
package com.xh.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * GET /api/v1/teachers/{t}/classrooms/{c}/tasks/{task}/cloudbean_answers lists the stored results of the
 * task (each carrying the classroom and task id); seeding: POST /stub/cloudbean_answers?classroomId&amp;taskId
 * with an array of results (they are stored per classroom and task, replacing a student's earlier result).
 */
public class CloudBeanHandler implements StubServer.Area {
    static final class State {
        /** "classroom/task" -> stuId -> result */
        final Map<String, Map<Integer, com.google.gson.JsonObject>> answers = new ConcurrentHashMap<>();
    }

    private State state;

    @Override
    public void register(StubServer server) {
        state = server.area("cloudbean", State::new);
        server.route("GET", "/api/v1/teachers/(\\d+)/classrooms/([^/]+)/tasks/([^/]+)/cloudbean_answers", this::list);
        server.route("POST", "/stub/cloudbean_answers", this::seed);
    }

    private void list(HttpExchange ex, java.util.regex.Matcher m) throws IOException {
        JsonArray out = new JsonArray();
        Map<Integer, com.google.gson.JsonObject> byStu = state.answers.get(m.group(2) + "/" + m.group(3));
        if (byStu != null) {
            for (com.google.gson.JsonObject o : byStu.values()) out.add(o.deepCopy());
        }
        StubServer.send(ex, 200, StubServer.result(200, "success", out));
    }

    private void seed(HttpExchange ex, java.util.regex.Matcher m) throws IOException {
        Map<String, String> q = StubServer.query(ex);
        String key = q.get("classroomId") + "/" + q.get("taskId");
        Map<Integer, com.google.gson.JsonObject> byStu = state.answers.computeIfAbsent(key, k -> new java.util.LinkedHashMap<>());
        for (JsonElement e : JsonParser.parseString(StubServer.body(ex)).getAsJsonArray()) {
            com.google.gson.JsonObject o = e.getAsJsonObject();
            o.addProperty("classroomId", q.get("classroomId"));
            o.addProperty("taskId", q.get("taskId"));
            synchronized (byStu) {
                byStu.put(o.get("stuId").getAsInt(), o);
            }
        }
        StubServer.send(ex, 200, StubServer.result(200, "success", null));
    }
}
