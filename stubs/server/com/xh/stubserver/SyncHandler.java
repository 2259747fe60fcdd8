// Stand-in backend, teacher sync screen (同屏) and reference-answer area.
package com.xh.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Sync tasks on stored state (tasks are seeded with their material and the students' answers):
 * <ul>
 * <li>PUT /api/v3/sync/teachers/{t}/classrooms/{c}/tasks/{task}/sync-state {state 0|1} → stores the
 * state and appends it to the task's history; unknown task → code 404; starting a task that is already
 * in a sync → code 409.</li>
 * <li>GET /api/v3/sync/teachers/{t}/classrooms/{c}/tasks → the named tasks [{taskId, name, synchronousType,
 * rawType, questionId, firstStuId, firstStuName}].</li>
 * <li>GET .../tasks/{task}/material → {type, images:[{url, pageNo}]}, no data when the task has none.</li>
 * <li>POST .../tasks/{task}/answers/query {stuId, next 0|1|2} → the answer of that student, or of the
 * next/previous one in submit order: {end, stuId, userName, className, submit, score, answers:[{pageNo,
 * url, replyStrokes}]}; code 404 when there is no such answer.</li>
 * <li>GET .../tasks/{task}/rank?sort=1 (score, high first) | 2 (submit order) → student ids.</li>
 * <li>POST .../tasks/{task}/replies {stuId, score, indexes:[{pageNo, strokes}]} → the correction is
 * stored on the student's answer (score, read, reply strokes per page).</li>
 * <li>GET /api/v3/sync/teachers/{t}/collections?offset&amp;limit → {page:[...]}.</li>
 * <li>PUT /api/v3/sync/teachers/{t}/tasks/{task}/notes {pages:[{pageNo, draft, strokes}]} → stored per page.</li>
 * <li>POST /api/v3/sync/teachers/{t}/tasks/{task}/screenshots {fileName, png(base64)} → stored.</li>
 * <li>GET /api/v3/sync/images/{name} → the stored image bytes.</li>
 * <li>GET|PUT /api/v3/simple/teachers/{t}/tasks/{task}/questions/{q}/answer → the reference answer.</li>
 * <li>Seeding: POST /stub/sync/tasks/{task} {material, answers:[...]}, POST /stub/sync/images/{name}
 * (bytes), POST /stub/sync/collections/{t} [...]; GET /stub/sync/tasks/{task} dumps the task's state.</li>
 * </ul>
 */
public class SyncHandler implements StubServer.Area {
    private static final Pattern TASK = Pattern.compile("^/api/v3/sync/teachers/(\\d+)/classrooms/([^/]+)/tasks/([^/]+)/(.+)$");
    private static final Pattern TASKS = Pattern.compile("^/api/v3/sync/teachers/(\\d+)/classrooms/([^/]+)/tasks$");
    private static final Pattern TEA_TASK = Pattern.compile("^/api/v3/sync/teachers/(\\d+)/tasks/([^/]+)/(notes|screenshots)$");
    private static final Pattern COLLECTIONS = Pattern.compile("^/api/v3/sync/teachers/(\\d+)/collections$");
    private static final Pattern IMAGE = Pattern.compile("^/api/v3/sync/images/([^/]+)$");
    private static final Pattern ANSWER = Pattern.compile("^/api/v3/simple/teachers/(\\d+)/tasks/([^/]+)/questions/([^/]+)/answer$");
    private static final Pattern SEED = Pattern.compile("^/stub/sync/(tasks|images|collections)/([^/]+)$");

    /** One seeded task. */
    static final class Task {
        /** name, synchronousType, rawType, questionId: listed to the teacher when seeded with a name. */
        JsonObject info;
        JsonObject material;
        /** Answers in submit order. */
        final List<JsonObject> answers = new ArrayList<>();
        final List<Integer> syncStates = new ArrayList<>();
        final Map<String, JsonObject> notes = new ConcurrentHashMap<>();
        final Map<String, byte[]> screenshots = new ConcurrentHashMap<>();
    }

    /** State of this area. */
    static final class State {
        final Map<String, Task> tasks = new ConcurrentHashMap<>();
        final Map<String, byte[]> images = new ConcurrentHashMap<>();
        final Map<String, JsonArray> collections = new ConcurrentHashMap<>();
        final Map<String, JsonObject> referenceAnswers = new ConcurrentHashMap<>();
    }

    private State state;

    @Override
    public void register(StubServer server) {
        state = server.area("sync", State::new);
        server.handle("/api/v3/sync/", this::api);
        server.handle("/api/v3/simple/", this::simple);
        server.handle("/stub/sync/", this::seed);
    }

    private static void ok(HttpExchange ex, JsonElement data) throws IOException {
        StubServer.send(ex, 200, StubServer.result(200, "ok", data));
    }

    private static void fail(HttpExchange ex, int code, String msg) throws IOException {
        StubServer.send(ex, 200, StubServer.result(code, msg, null));
    }

    private void api(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        Matcher m;
        if ((m = IMAGE.matcher(path)).matches()) {
            byte[] bytes = state.images.get(m.group(1));
            if (bytes == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Type", "image/png");
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream o = ex.getResponseBody()) {
                o.write(bytes);
            }
        } else if ((m = COLLECTIONS.matcher(path)).matches()) {
            JsonArray all = state.collections.getOrDefault(m.group(1), new JsonArray());
            Map<String, String> q = StubServer.query(ex);
            int offset = Integer.parseInt(q.getOrDefault("offset", "0"));
            int limit = Integer.parseInt(q.getOrDefault("limit", "1000"));
            JsonArray page = new JsonArray();
            for (int i = offset; i < all.size() && page.size() < limit; i++) page.add(all.get(i));
            JsonObject d = new JsonObject();
            d.add("page", page);
            ok(ex, d);
        } else if ((m = TASKS.matcher(path)).matches()) {
            JsonArray list = new JsonArray();
            for (Map.Entry<String, Task> e : new java.util.TreeMap<>(state.tasks).entrySet()) {
                Task t = e.getValue();
                if (t.info == null) continue;
                JsonObject o = t.info.deepCopy();
                o.addProperty("taskId", e.getKey());
                synchronized (t) {
                    if (!t.answers.isEmpty()) {
                        o.add("firstStuId", t.answers.get(0).get("stuId"));
                        o.add("firstStuName", t.answers.get(0).get("userName"));
                    }
                }
                list.add(o);
            }
            ok(ex, list);
        } else if ((m = TEA_TASK.matcher(path)).matches()) {
            Task t = state.tasks.get(m.group(2));
            if (t == null) {
                fail(ex, 404, "任务不存在");
                return;
            }
            JsonObject body = StubServer.jsonBody(ex);
            if (m.group(3).equals("notes")) {
                for (JsonElement e : body.getAsJsonArray("pages")) {
                    JsonObject p = e.getAsJsonObject();
                    t.notes.put(p.get("pageNo").getAsInt() + (p.get("draft").getAsBoolean() ? "d" : "n"), p);
                }
            } else {
                t.screenshots.put(body.get("fileName").getAsString(), Base64.getDecoder().decode(body.get("png").getAsString()));
            }
            ok(ex, null);
        } else if ((m = TASK.matcher(path)).matches()) {
            Task t = state.tasks.get(m.group(3));
            if (t == null) {
                fail(ex, 404, "任务不存在");
                return;
            }
            task(ex, t, m.group(4), method);
        } else {
            fail(ex, 404, "no such api");
        }
    }

    private void task(HttpExchange ex, Task t, String rest, String method) throws IOException {
        if (rest.equals("sync-state") && method.equals("PUT")) {
            int s = StubServer.jsonBody(ex).get("state").getAsInt();
            if (s != 0 && s != 1) {
                fail(ex, 400, "state 0|1");
                return;
            }
            synchronized (t) {
                if (s == 0 && !t.syncStates.isEmpty() && t.syncStates.get(t.syncStates.size() - 1) == 0) {
                    fail(ex, 409, "该任务正在同屏中");
                    return;
                }
                t.syncStates.add(s);
            }
            ok(ex, null);
        } else if (rest.equals("material") && method.equals("GET")) {
            ok(ex, t.material);
        } else if (rest.equals("answers/query") && method.equals("POST")) {
            JsonObject body = StubServer.jsonBody(ex);
            int stuId = body.has("stuId") ? body.get("stuId").getAsInt() : 0;
            int next = body.has("next") ? body.get("next").getAsInt() : 0;
            JsonObject answer;
            boolean end;
            synchronized (t) {
                int at = -1;
                for (int i = 0; i < t.answers.size(); i++) {
                    if (t.answers.get(i).get("stuId").getAsInt() == stuId) at = i;
                }
                if (at < 0 && stuId == 0 && next == 0 && !t.answers.isEmpty()) at = 0;
                int want = next == 1 ? at + 1 : next == 2 ? at - 1 : at;
                if (at < 0 || want < 0 || want >= t.answers.size()) {
                    fail(ex, 404, next == 1 ? "已经是最后一个学生" : next == 2 ? "已经是第一个学生" : "没有该学生的作答");
                    return;
                }
                answer = t.answers.get(want).deepCopy();
                end = want == t.answers.size() - 1;
            }
            answer.addProperty("end", end);
            ok(ex, answer);
        } else if (rest.equals("rank") && method.equals("GET")) {
            int sort = Integer.parseInt(StubServer.query(ex).getOrDefault("sort", "1"));
            List<JsonObject> list;
            synchronized (t) {
                list = new ArrayList<>(t.answers);
            }
            if (sort == 1) {
                list.sort(Comparator.comparingInt((JsonObject a) -> a.has("score") ? a.get("score").getAsInt() : 0).reversed());
            }
            JsonArray ids = new JsonArray();
            for (JsonObject a : list) ids.add(a.get("stuId").getAsInt());
            ok(ex, ids);
        } else if (rest.equals("replies") && method.equals("POST")) {
            JsonObject body = StubServer.jsonBody(ex);
            int stuId = body.get("stuId").getAsInt();
            synchronized (t) {
                for (JsonObject a : t.answers) {
                    if (a.get("stuId").getAsInt() != stuId) continue;
                    a.addProperty("score", body.get("score").getAsInt());
                    a.addProperty("read", true);
                    if (body.has("indexes") && body.get("indexes").isJsonArray()) {
                        for (JsonElement e : body.getAsJsonArray("indexes")) {
                            JsonObject idx = e.getAsJsonObject();
                            for (JsonElement p : a.getAsJsonArray("answers")) {
                                if (p.getAsJsonObject().get("pageNo").getAsInt() == idx.get("pageNo").getAsInt()) {
                                    p.getAsJsonObject().add("replyStrokes", idx.get("strokes"));
                                }
                            }
                        }
                    }
                    ok(ex, null);
                    return;
                }
            }
            fail(ex, 404, "没有该学生的作答");
        } else {
            fail(ex, 404, "no such api");
        }
    }

    private void simple(HttpExchange ex) throws IOException {
        Matcher m = ANSWER.matcher(ex.getRequestURI().getPath());
        if (!m.matches()) {
            fail(ex, 404, "no such api");
            return;
        }
        String key = m.group(2) + "/" + m.group(3);
        if (ex.getRequestMethod().equals("PUT")) {
            JsonObject body = StubServer.jsonBody(ex);
            if ((!body.has("text") || body.get("text").getAsString().isEmpty())
                    && (!body.has("strokes") || body.get("strokes").getAsString().isEmpty())
                    && (!body.has("image") || body.get("image").isJsonNull())) {
                fail(ex, 400, "答案为空");
                return;
            }
            state.referenceAnswers.put(key, body);
            ok(ex, null);
        } else {
            ok(ex, state.referenceAnswers.get(key));
        }
    }

    private void seed(HttpExchange ex) throws IOException {
        Matcher m = SEED.matcher(ex.getRequestURI().getPath());
        if (!m.matches()) {
            fail(ex, 404, "no such seed");
            return;
        }
        String id = m.group(2);
        switch (m.group(1)) {
            case "images": {
                try (InputStream in = ex.getRequestBody()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    in.transferTo(out);
                    state.images.put(id, out.toByteArray());
                }
                ok(ex, null);
                break;
            }
            case "collections":
                state.collections.put(id, JsonParser.parseString(StubServer.body(ex)).getAsJsonArray());
                ok(ex, null);
                break;
            default:
                if (ex.getRequestMethod().equals("GET")) {
                    Task t = state.tasks.get(id);
                    if (t == null) {
                        fail(ex, 404, "任务不存在");
                        return;
                    }
                    JsonObject d = new JsonObject();
                    JsonArray states = new JsonArray();
                    synchronized (t) {
                        t.syncStates.forEach(states::add);
                        JsonArray answers = new JsonArray();
                        t.answers.forEach(answers::add);
                        d.add("answers", answers);
                    }
                    d.add("syncStates", states);
                    JsonObject notes = new JsonObject();
                    t.notes.forEach(notes::add);
                    d.add("notes", notes);
                    JsonArray shots = new JsonArray();
                    t.screenshots.keySet().forEach(shots::add);
                    d.add("screenshots", shots);
                    ok(ex, d);
                } else {
                    JsonObject body = StubServer.jsonBody(ex);
                    Task t = new Task();
                    if (body.has("material") && body.get("material").isJsonObject()) t.material = body.getAsJsonObject("material");
                    if (body.has("name")) {
                        t.info = new JsonObject();
                        for (String k : new String[]{"name", "synchronousType", "rawType", "questionId"}) {
                            if (body.has(k)) t.info.add(k, body.get(k));
                        }
                    }
                    if (body.has("answers")) {
                        for (JsonElement e : body.getAsJsonArray("answers")) t.answers.add(e.getAsJsonObject());
                    }
                    state.tasks.put(id, t);
                    ok(ex, null);
                }
        }
    }
}
