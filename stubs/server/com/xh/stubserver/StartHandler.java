// Stand-in backend, start-up area: service discovery, start-up, super-student flag, student control, subject/class info.
package com.xh.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start-up calls of the student app, on the server's shared state:
 * <ul>
 * <li>GET /api/v1/micro_services?serviceIds=a,b → the registered address of each asked id that is known
 * (the four app services point at this server when it starts).</li>
 * <li>GET /api/v4/app/stu/start?userId&deviceId&version → records the device of the user and answers the
 * user's role flags; 404 for an unknown user, 400 without userId/deviceId (with an empty data object,
 * which the app reads before it checks the code).</li>
 * <li>PATCH /api/v1/stu/{id}/change_super_stu_valid_flag?superStuValidFlag=0|1 → stores the flag.</li>
 * <li>GET /api/v1/stu/control?schoolId&studentId → the control rules stored for the school.</li>
 * <li>GET /api/v1/stu/{id}/subject_class_info → the subjects and classes stored for the student.</li>
 * <li>Seeding: POST /stub/users (user JSON: userId, userName, schoolId, specialRole, uploadToTeacher,
 * presentByDate), GET /stub/users/{id}, POST /stub/control?schoolId= (rules JSON),
 * POST /stub/subject_class_info?userId= (JSON).</li>
 * </ul>
 */
public class StartHandler implements StubServer.Area {
    private static final Pattern FLAG = Pattern.compile("^/api/v1/stu/(\\d+)/change_super_stu_valid_flag$");
    private static final Pattern SUBJECTS = Pattern.compile("^/api/v1/stu/(\\d+)/subject_class_info$");
    private static final Pattern USER = Pattern.compile("^/stub/users/(\\d+)$");

    /** Start-up state of this area. */
    static final class State {
        final Map<Long, String> devices = new ConcurrentHashMap<>();
        final Map<String, JsonObject> controls = new ConcurrentHashMap<>();
        final Map<Long, JsonObject> subjects = new ConcurrentHashMap<>();
    }

    private StubServer server;
    private State state;

    @Override
    public void register(StubServer server) {
        this.server = server;
        this.state = server.area("start", State::new);
        for (String id : new String[]{"SA104023", "SB103013", "SB102002", "SB104008"}) {
            server.services.putIfAbsent(id, "SELF");
        }
        server.handle("/api/v1/micro_services", this::discovery);
        server.handle("/api/v4/app/stu/start", this::start);
        server.handle("/api/v1/stu/", this::student);
        server.handle("/stub/users", this::users);
        server.handle("/stub/control", this::seedControl);
        server.handle("/stub/subject_class_info", this::seedSubjects);
    }

    private void discovery(HttpExchange ex) throws IOException {
        String ids = StubServer.query(ex).getOrDefault("serviceIds", "");
        JsonArray list = new JsonArray();
        for (String id : ids.split(",")) {
            String address = server.services.get(id.trim());
            if (address == null) continue;
            JsonObject s = new JsonObject();
            s.addProperty("serviceId", id.trim());
            s.addProperty("address", "SELF".equals(address) ? server.url() : address);
            list.add(s);
        }
        StubServer.send(ex, 200, StubServer.result(200, "ok", list));
    }

    private void start(HttpExchange ex) throws IOException {
        Map<String, String> q = StubServer.query(ex);
        long userId = parseLong(q.get("userId"));
        String deviceId = q.get("deviceId");
        if (userId <= 0 || deviceId == null || deviceId.isEmpty()) {
            StubServer.send(ex, 200, StubServer.result(400, "缺少参数 userId/deviceId", new JsonObject()));
            return;
        }
        JsonObject user = server.users.get(userId);
        if (user == null) {
            StubServer.send(ex, 200, StubServer.result(404, "用户不存在", new JsonObject()));
            return;
        }
        state.devices.put(userId, deviceId);
        JsonObject data = new JsonObject();
        data.addProperty("specialRole", intOf(user, "specialRole"));
        data.addProperty("uploadToTeacher", boolOf(user, "uploadToTeacher"));
        data.addProperty("presentByDate", boolOf(user, "presentByDate"));
        data.addProperty("superStuValidFlag", intOf(user, "superStuValidFlag"));
        data.addProperty("deviceId", deviceId);
        data.addProperty("version", q.getOrDefault("version", ""));
        StubServer.send(ex, 200, StubServer.result(200, "ok", data));
    }

    private void student(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        Matcher m;
        if ("PATCH".equals(method) && (m = FLAG.matcher(path)).matches()) {
            JsonObject user = server.users.get(Long.parseLong(m.group(1)));
            String flag = StubServer.query(ex).get("superStuValidFlag");
            if (user == null) {
                StubServer.send(ex, 200, StubServer.result(404, "用户不存在", null));
            } else if (!"0".equals(flag) && !"1".equals(flag)) {
                StubServer.send(ex, 200, StubServer.result(400, "superStuValidFlag 只能是 0 或 1", null));
            } else {
                user.addProperty("superStuValidFlag", Integer.parseInt(flag));
                StubServer.send(ex, 200, StubServer.result(200, "ok", null));
            }
        } else if ("GET".equals(method) && path.equals("/api/v1/stu/control")) {
            Map<String, String> q = StubServer.query(ex);
            JsonObject rules = state.controls.get(q.getOrDefault("schoolId", ""));
            if (!server.users.containsKey(parseLong(q.get("studentId")))) {
                StubServer.send(ex, 200, StubServer.result(404, "用户不存在", null));
            } else {
                StubServer.send(ex, 200, StubServer.result(200, "ok", rules == null ? new JsonObject() : rules));
            }
        } else if ("GET".equals(method) && (m = SUBJECTS.matcher(path)).matches()) {
            long id = Long.parseLong(m.group(1));
            JsonObject data = state.subjects.get(id);
            if (data == null) {
                data = new JsonObject();
                data.add("subjects", new JsonArray());
                data.add("classes", new JsonArray());
            }
            StubServer.send(ex, 200, StubServer.result(server.users.containsKey(id) ? 200 : 404,
                    server.users.containsKey(id) ? "ok" : "用户不存在", data));
        } else {
            server.routeOrNotFound(ex);
        }
    }

    private void users(HttpExchange ex) throws IOException {
        Matcher m = USER.matcher(ex.getRequestURI().getPath());
        if ("POST".equals(ex.getRequestMethod())) {
            JsonObject user = StubServer.jsonBody(ex);
            long id = user.has("userId") ? user.get("userId").getAsLong() : 0;
            if (id <= 0) {
                StubServer.send(ex, 400, StubServer.result(400, "userId required", null));
                return;
            }
            server.users.put(id, user);
            StubServer.send(ex, 200, StubServer.result(200, "ok", user));
        } else if (m.matches()) {
            long id = Long.parseLong(m.group(1));
            JsonObject user = server.users.get(id);
            if (user == null) {
                StubServer.send(ex, 404, StubServer.result(404, "用户不存在", null));
                return;
            }
            JsonObject out = user.deepCopy();
            if (state.devices.containsKey(id)) out.addProperty("deviceId", state.devices.get(id));
            StubServer.send(ex, 200, StubServer.result(200, "ok", out));
        } else {
            StubServer.send(ex, 405, StubServer.result(405, "method not allowed", null));
        }
    }

    private void seedControl(HttpExchange ex) throws IOException {
        state.controls.put(StubServer.query(ex).getOrDefault("schoolId", ""), StubServer.jsonBody(ex));
        StubServer.send(ex, 200, StubServer.result(200, "ok", null));
    }

    private void seedSubjects(HttpExchange ex) throws IOException {
        state.subjects.put(parseLong(StubServer.query(ex).get("userId")), StubServer.jsonBody(ex));
        StubServer.send(ex, 200, StubServer.result(200, "ok", null));
    }

    private static long parseLong(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int intOf(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsInt() : 0;
    }

    private static boolean boolOf(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() && o.get(k).getAsBoolean();
    }
}
