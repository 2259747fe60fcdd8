package com.xh.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Narration ("旁白") service of the stub backend: per-teacher templates of voice clips, the private clips of a
 * classroom task, and which template a task is bound to. Everything lives in memory and every answer is computed
 * from what earlier requests stored. JSON answers are {code, msg, data}; a refused request is HTTP 200 with a
 * code other than 200 (the app reads the code).
 */
public class NarratorHandler implements HttpHandler, StubServer.Area {
    /** Task kinds a template can be made for (templateType = task type). Seedable with POST /stub/narrator/types. */
    private final List<JsonObject> types = new ArrayList<>();
    /** templateId -> template {templateId, templateName, templateType, userId, asideIds[]} */
    private final Map<String, JsonObject> templates = new LinkedHashMap<>();
    /** asideId -> clip {asideId, asideTemplateId, asideUrl, asideTime, asideType, asideRule} */
    private final Map<String, JsonObject> asides = new LinkedHashMap<>();
    /** "classroomId/taskId" -> {templateId, privateAsideIds[]} */
    private final Map<String, JsonObject> tasks = new LinkedHashMap<>();
    /** classroomId -> name, for the "used by" lists; set by POST /stub/narrator/classroom. */
    private final Map<String, String> classroomNames = new HashMap<>();
    private final AtomicInteger ids = new AtomicInteger(100);

    private static final Pattern TASK = Pattern.compile("^/api/v1/aside/classroom/([^/]+)/task/([^/]+)/(.+)$");
    private static final Pattern TEACHER = Pattern.compile("^/api/v1/teachers/([^/]+)/(.+)$");

    public NarratorHandler() {
        addType("签到", -1);
        addType("上交", 18);
        addType("问答", 23);
        addType("通用", -3);
    }

    /** The area's state lives in this handler, kept by the server as its "narrator" area. */
    @Override
    public void register(StubServer server) {
        NarratorHandler state = server.area("narrator", () -> this);
        server.handle("/api/v1/aside/", state);
        // /api/v1/teachers/{id}/... is shared with other areas, so these go through the server's routes
        for (String method : new String[]{"GET", "POST", "PUT", "DELETE"}) {
            server.route(method, "/api/v1/teachers/[^/]+/(aside|asideTemplate)/.*", (ex, m) -> state.handle(ex));
        }
        server.handle("/stub/narrator/", state);
    }

    private void addType(String name, int type) {
        JsonObject t = new JsonObject();
        t.addProperty("name", name);
        t.addProperty("type", type);
        types.add(t);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            JsonObject answer;
            synchronized (this) {
                answer = route(ex.getRequestMethod(), ex.getRequestURI().getPath(), query(ex.getRequestURI().getRawQuery()),
                        body(ex));
            }
            if (answer == null) {
                send(ex, 404, fail(404, "no such path").toString());
            } else {
                send(ex, 200, answer.toString());
            }
        } catch (RuntimeException e) {
            send(ex, 500, fail(500, String.valueOf(e)).toString());
        }
    }

    JsonObject route(String method, String path, Map<String, String> q, String body) {
        if (path.equals("/stub/narrator/types") && method.equals("POST")) {
            types.clear();
            for (JsonElement e : JsonParser.parseString(body).getAsJsonArray()) {
                types.add(e.getAsJsonObject());
            }
            return ok(null);
        }
        if (path.equals("/stub/narrator/classroom") && method.equals("POST")) {
            JsonObject c = JsonParser.parseString(body).getAsJsonObject();
            classroomNames.put(str(c, "classroomId"), str(c, "classroomName"));
            return ok(null);
        }
        Matcher m = TASK.matcher(path);
        if (m.matches()) {
            return task(method, m.group(1), m.group(2), m.group(3), body);
        }
        m = TEACHER.matcher(path);
        if (m.matches()) {
            return teacher(method, m.group(1), m.group(2), q, body);
        }
        return null;
    }

    // ---- classroom task: detail, status, bind / replaceBind / untie, private clips ----

    private JsonObject task(String method, String classroomId, String taskId, String rest, String body) {
        String key = classroomId + "/" + taskId;
        JsonObject task = tasks.get(key);
        if (task == null) {
            task = new JsonObject();
            task.add("templateId", JsonNull.INSTANCE);
            task.add("privateAsideIds", new JsonArray());
        }
        if (rest.equals("detail") && method.equals("GET")) {
            JsonObject data = new JsonObject();
            data.add("asideList", clips(task.getAsJsonArray("privateAsideIds")));
            String tid = str(task, "templateId");
            JsonObject t = tid == null ? null : templates.get(tid);
            data.add("asideTemplate", t == null ? JsonNull.INSTANCE : templateView(t, true));
            return ok(data);
        }
        if (rest.equals("aside/status") && method.equals("GET")) {
            JsonObject data = new JsonObject();
            data.addProperty("taskId", taskId);
            boolean set = str(task, "templateId") != null || task.getAsJsonArray("privateAsideIds").size() > 0;
            data.addProperty("asideStatus", set ? 1 : 0);
            return ok(data);
        }
        if (rest.equals("template/untie") && method.equals("PUT")) {
            if (str(task, "templateId") == null) {
                return fail(400, "任务未绑定模板");
            }
            task.add("templateId", JsonNull.INSTANCE);
            tasks.put(key, task);
            return ok(null);
        }
        Matcher bind = Pattern.compile("^template/([^/]+)/(bind|replaceBind)$").matcher(rest);
        if (bind.matches() && method.equals("PUT")) {
            String templateId = bind.group(1);
            if (!templates.containsKey(templateId)) {
                return fail(404, "模板不存在");
            }
            boolean bound = str(task, "templateId") != null;
            if (bind.group(2).equals("bind") && bound) {
                return fail(400, "任务已绑定模板");
            }
            if (bind.group(2).equals("replaceBind") && !bound) {
                return fail(400, "任务未绑定模板");
            }
            task.addProperty("templateId", templateId);
            tasks.put(key, task);
            return ok(null);
        }
        if (rest.equals("aside/private") && (method.equals("POST") || method.equals("PUT"))) {
            JsonObject clip = JsonParser.parseString(body).getAsJsonObject();
            String err = checkClip(clip);
            if (err != null) {
                return fail(400, err);
            }
            JsonArray own = task.getAsJsonArray("privateAsideIds");
            if (method.equals("POST")) {
                String id = "a" + ids.incrementAndGet();
                clip.addProperty("asideId", id);
                clip.add("asideTemplateId", JsonNull.INSTANCE);
                asides.put(id, clip);
                own.add(id);
            } else {
                String id = str(clip, "asideId");
                if (id == null || !contains(own, id)) {
                    return fail(404, "旁白不存在");
                }
                asides.put(id, clip);
            }
            tasks.put(key, task);
            return ok(null);
        }
        Matcher del = Pattern.compile("^aside/([^/]+)/private$").matcher(rest);
        if (del.matches() && method.equals("DELETE")) {
            String id = del.group(1);
            JsonArray own = task.getAsJsonArray("privateAsideIds");
            if (!remove(own, id)) {
                return fail(404, "旁白不存在");
            }
            asides.remove(id);
            tasks.put(key, task);
            return ok(null);
        }
        return null;
    }

    // ---- teacher library: types, templates, clips ----

    private JsonObject teacher(String method, String userId, String rest, Map<String, String> q, String body) {
        switch (method + " " + rest) {
            case "GET asideTemplate/type": {
                JsonArray data = new JsonArray();
                for (JsonObject t : types) {
                    data.add(t.deepCopy());
                }
                return ok(data);
            }
            case "GET asideTemplate/list": {
                int type = Integer.parseInt(q.getOrDefault("templateType", "0"));
                JsonArray data = new JsonArray();
                for (JsonObject t : templates.values()) {
                    if (userId.equals(str(t, "userId")) && t.get("templateType").getAsInt() == type) {
                        data.add(templateView(t, false));
                    }
                }
                return ok(data);
            }
            case "POST asideTemplate/add": {
                JsonObject req = JsonParser.parseString(body).getAsJsonObject();
                String name = str(req, "templateName");
                if (name == null || name.trim().isEmpty() || name.length() > 20) {
                    return fail(400, "模板名称须为1-20个字");
                }
                newTemplate(userId, name, req.get("templateType").getAsInt());
                return ok(null);
            }
            case "PUT asideTemplate/edit": {
                JsonObject req = JsonParser.parseString(body).getAsJsonObject();
                JsonObject t = templates.get(str(req, "templateId"));
                String name = str(req, "templateName");
                if (t == null || !userId.equals(str(t, "userId"))) {
                    return fail(404, "模板不存在");
                }
                if (name == null || name.trim().isEmpty() || name.length() > 20) {
                    return fail(400, "模板名称须为1-20个字");
                }
                t.addProperty("templateName", name);
                return ok(null);
            }
            case "POST asideTemplate/delete": {
                JsonObject t = templates.get(q.get("templateId"));
                if (t == null || !userId.equals(str(t, "userId"))) {
                    return fail(404, "模板不存在");
                }
                if (usedBy(str(t, "templateId")).size() > 0) {
                    return fail(400, "模版已被课堂使用");
                }
                for (JsonElement id : t.getAsJsonArray("asideIds")) {
                    asides.remove(id.getAsString());
                }
                templates.remove(str(t, "templateId"));
                return ok(null);
            }
            case "POST asideTemplate/copy": {
                JsonObject src = templates.get(q.get("templateId"));
                if (src == null || !userId.equals(str(src, "userId"))) {
                    return fail(404, "模板不存在");
                }
                JsonObject copy = newTemplate(userId, str(src, "templateName") + "-副本", src.get("templateType").getAsInt());
                for (JsonElement id : src.getAsJsonArray("asideIds")) {
                    copyClipInto(asides.get(id.getAsString()), copy);
                }
                return ok(null);
            }
            case "GET aside/list": {
                int type = Integer.parseInt(q.getOrDefault("asideType", "0"));
                String templateId = q.get("templateId");
                JsonArray data = new JsonArray();
                for (JsonObject t : templates.values()) {
                    boolean mine = userId.equals(str(t, "userId")) && t.get("templateType").getAsInt() == type;
                    if (mine && (templateId == null || templateId.equals(str(t, "templateId")))) {
                        data.addAll(clips(t.getAsJsonArray("asideIds")));
                    }
                }
                return ok(data);
            }
            case "DELETE aside/delete": {
                JsonObject clip = asides.get(q.get("asideId"));
                JsonObject t = clip == null ? null : templates.get(str(clip, "asideTemplateId"));
                if (t == null || !userId.equals(str(t, "userId"))) {
                    return fail(404, "旁白不存在");
                }
                remove(t.getAsJsonArray("asideIds"), str(clip, "asideId"));
                asides.remove(str(clip, "asideId"));
                return ok(null);
            }
            case "POST aside/copyAside": {
                JsonObject clip = asides.get(q.get("asideId"));
                JsonObject target = templates.get(q.get("targetTemplateId"));
                if (clip == null || target == null || !userId.equals(str(target, "userId"))) {
                    return fail(404, "旁白或模板不存在");
                }
                copyClipInto(clip, target);
                return ok(null);
            }
            case "PUT aside/edit": {
                JsonObject clip = JsonParser.parseString(body).getAsJsonObject();
                JsonObject old = asides.get(str(clip, "asideId"));
                JsonObject t = old == null ? null : templates.get(str(old, "asideTemplateId"));
                if (t == null || !userId.equals(str(t, "userId"))) {
                    return fail(404, "旁白不存在");
                }
                String err = checkClip(clip);
                if (err != null) {
                    return fail(400, err);
                }
                clip.addProperty("asideTemplateId", str(t, "templateId"));
                asides.put(str(clip, "asideId"), clip);
                return ok(null);
            }
            default:
                break;
        }
        Matcher m = Pattern.compile("^asideTemplate/([^/]+)/aside/(add|remove)$").matcher(rest);
        if (m.matches() && method.equals("POST")) {
            JsonObject t = templates.get(m.group(1));
            if (t == null || !userId.equals(str(t, "userId"))) {
                return fail(404, "模板不存在");
            }
            if (m.group(2).equals("remove")) {
                String id = q.get("asideId");
                if (id == null || !remove(t.getAsJsonArray("asideIds"), id)) {
                    return fail(404, "旁白不存在");
                }
                asides.remove(id);
                return ok(null);
            }
            JsonObject clip = JsonParser.parseString(body).getAsJsonObject();
            String err = checkClip(clip);
            if (err != null) {
                return fail(400, err);
            }
            String id = "a" + ids.incrementAndGet();
            clip.addProperty("asideId", id);
            clip.addProperty("asideTemplateId", m.group(1));
            asides.put(id, clip);
            t.getAsJsonArray("asideIds").add(id);
            return ok(null);
        }
        return null;
    }

    private JsonObject newTemplate(String userId, String name, int type) {
        JsonObject t = new JsonObject();
        String id = "t" + ids.incrementAndGet();
        t.addProperty("templateId", id);
        t.addProperty("templateName", name);
        t.addProperty("templateType", type);
        t.addProperty("userId", userId);
        t.add("asideIds", new JsonArray());
        templates.put(id, t);
        return t;
    }

    private void copyClipInto(JsonObject clip, JsonObject template) {
        JsonObject c = clip.deepCopy();
        String id = "a" + ids.incrementAndGet();
        c.addProperty("asideId", id);
        c.addProperty("asideTemplateId", str(template, "templateId"));
        asides.put(id, c);
        template.getAsJsonArray("asideIds").add(id);
    }

    /** A template as the app reads it: ids, name, clip id set, its classrooms and (for a task) its clips. */
    private JsonObject templateView(JsonObject t, boolean withClips) {
        JsonObject v = new JsonObject();
        v.addProperty("templateId", str(t, "templateId"));
        v.addProperty("templateName", str(t, "templateName"));
        v.add("asideIdSet", t.getAsJsonArray("asideIds").deepCopy());
        if (withClips) {
            v.add("asides", clips(t.getAsJsonArray("asideIds")));
        }
        JsonArray rooms = new JsonArray();
        for (String classroomId : usedBy(str(t, "templateId"))) {
            JsonObject r = new JsonObject();
            r.addProperty("classroomId", classroomId);
            r.addProperty("classroomName", classroomNames.getOrDefault(classroomId, classroomId));
            rooms.add(r);
        }
        v.add("classroomTDOS", rooms);
        return v;
    }

    /** Classrooms with at least one task bound to the template. */
    private List<String> usedBy(String templateId) {
        List<String> rooms = new ArrayList<>();
        for (Map.Entry<String, JsonObject> e : tasks.entrySet()) {
            String room = e.getKey().substring(0, e.getKey().indexOf('/'));
            if (templateId.equals(str(e.getValue(), "templateId")) && !rooms.contains(room)) {
                rooms.add(room);
            }
        }
        return rooms;
    }

    private JsonArray clips(JsonArray ids) {
        JsonArray out = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject c = asides.get(id.getAsString());
            if (c != null) {
                out.add(c.deepCopy());
            }
        }
        return out;
    }

    private static String checkClip(JsonObject clip) {
        if (str(clip, "asideUrl") == null || str(clip, "asideUrl").isEmpty()) {
            return "旁白音频地址为空";
        }
        if (!clip.has("asideTime") || clip.get("asideTime").getAsInt() <= 0) {
            return "旁白时长无效";
        }
        if (!clip.has("asideRule") || !clip.get("asideRule").isJsonObject()) {
            return "旁白规则为空";
        }
        return null;
    }

    private static boolean contains(JsonArray a, String id) {
        for (JsonElement e : a) {
            if (e.getAsString().equals(id)) {
                return true;
            }
        }
        return false;
    }

    private static boolean remove(JsonArray a, String id) {
        for (int i = 0; i < a.size(); i++) {
            if (a.get(i).getAsString().equals(id)) {
                a.remove(i);
                return true;
            }
        }
        return false;
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("msg", "success");
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    private static JsonObject fail(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) {
            return q;
        }
        for (String part : raw.split("&")) {
            int i = part.indexOf('=');
            if (i > 0) {
                q.put(URLDecoder.decode(part.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(part.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    private static String body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    private static void send(HttpExchange ex, int status, String text) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }
}
