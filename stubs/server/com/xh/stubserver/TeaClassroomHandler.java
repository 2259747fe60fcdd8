// Stand-in backend, teacher classroom area: the classrooms with their desktops (classes) and students.
package com.xh.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;

/**
 * <ul>
 * <li>Seeding: POST /stub/tea_classrooms with {classroomId, teacherId, classroomName, desktops:[{desktopId, name,
 * students:[{userId, userName}]}]} stores (or replaces) the classroom.</li>
 * <li>GET /api/v1/tea/{teacherId}/classrooms/{classroomId}/class_list → {classroomName, desktops} of the
 * classroom; code 404 for an unknown classroom, 403 when it is another teacher's.</li>
 * </ul>
 * Other areas read the classrooms through {@link #classrooms(StubServer)}.
 */
public class TeaClassroomHandler implements StubServer.Area {

    /** classroomId -> the stored classroom JSON. */
    static Map<String, JsonObject> classrooms(StubServer server) {
        return server.area("classrooms", ConcurrentHashMap::new);
    }

    /** The name of a student of the classroom, or the id as text when unknown. */
    static String studentName(StubServer server, String classroomId, String stuId) {
        JsonObject room = classrooms(server).get(classroomId);
        if (room == null) return stuId;
        for (JsonElement d : room.getAsJsonArray("desktops")) {
            for (JsonElement s : d.getAsJsonObject().getAsJsonArray("students")) {
                JsonObject stu = s.getAsJsonObject();
                if (stu.get("userId").getAsString().equals(stuId)) return stu.get("userName").getAsString();
            }
        }
        return stuId;
    }

    /** The number of different students of the classroom. */
    static int studentCount(StubServer server, String classroomId) {
        JsonObject room = classrooms(server).get(classroomId);
        if (room == null) return 0;
        java.util.Set<String> ids = new java.util.HashSet<>();
        for (JsonElement d : room.getAsJsonArray("desktops")) {
            for (JsonElement s : d.getAsJsonObject().getAsJsonArray("students")) {
                ids.add(s.getAsJsonObject().get("userId").getAsString());
            }
        }
        return ids.size();
    }

    private StubServer server;

    @Override
    public void register(StubServer server) {
        this.server = server;
        server.route("POST", "/stub/tea_classrooms", (ex, m) -> seed(ex));
        server.route("GET", "/api/v1/tea/(\\d+)/classrooms/([^/]+)/class_list", this::classList);
    }

    private void seed(HttpExchange ex) throws IOException {
        JsonObject room = StubServer.jsonBody(ex);
        if (!room.has("classroomId") || !room.has("teacherId")) {
            StubServer.send(ex, 200, StubServer.result(400, "classroomId 和 teacherId 必填", null));
            return;
        }
        if (!room.has("desktops")) room.add("desktops", new JsonArray());
        for (JsonElement d : room.getAsJsonArray("desktops")) {
            if (!d.getAsJsonObject().has("students")) d.getAsJsonObject().add("students", new JsonArray());
        }
        classrooms(server).put(room.get("classroomId").getAsString(), room);
        StubServer.send(ex, 200, StubServer.result(200, "ok", null));
    }

    private void classList(HttpExchange ex, Matcher m) throws IOException {
        JsonObject room = classrooms(server).get(m.group(2));
        if (room == null) {
            StubServer.send(ex, 200, StubServer.result(404, "课堂不存在", null));
        } else if (!room.get("teacherId").getAsString().equals(m.group(1))) {
            StubServer.send(ex, 200, StubServer.result(403, "不是该课堂的老师", null));
        } else {
            JsonObject data = new JsonObject();
            data.add("classroomName", room.get("classroomName"));
            data.add("desktops", room.get("desktops"));
            StubServer.send(ex, 200, StubServer.result(200, "ok", data));
        }
    }
}
