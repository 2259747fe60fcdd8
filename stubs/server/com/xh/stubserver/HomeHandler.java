// Stand-in backend, student home and classroom area: class list, folders, search, apply, classroom detail, study start, authorities.
package com.xh.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The student's home and classroom calls, on stored classrooms and folders:
 * <ul>
 * <li>GET /api/v2/students/{sid}/classrooms → the student's folders (with their counts) and the classrooms
 * outside folders; ?date=yyyy-MM-dd → that day's classrooms; ?folderId= → one folder's classrooms, with
 * status (1 all, 2 not started, 3 studying, 4 done, 5 not finished) and sort (3 start time, 2 name, 1 update
 * time); ?classroomType= and ?classId= filter classrooms. data: {serverTime, list}.</li>
 * <li>GET .../classrooms/search?keyword= → classrooms whose name holds the keyword or whose id is it, each with
 * status 0 not public, 1 may apply, 2 joined, 3 applied.</li>
 * <li>POST .../classrooms/{cid}/apply → records the application (public classrooms, not yet joined).</li>
 * <li>GET .../classrooms/filter_items → the school classes of the student's classrooms.</li>
 * <li>GET .../classrooms/{cid}/detail → the classroom as its student sees it (members only): desktop, teacher,
 * class time state computed from now, permissions, and the one-to-one detail of an automatic classroom.</li>
 * <li>POST .../classrooms/{cid}/study → counts a study start of an automatic classroom inside its window while
 * starts are left, and answers the detail.</li>
 * <li>POST .../classrooms/{cid}/study_state?state=3 → the student's study of the classroom is finished.</li>
 * <li>GET /api/v1/users/{uid}/authority → the user's stored feature authorities [{type, value, openValue}].</li>
 * <li>Seeding: POST /stub/classrooms (classroom JSON with "members": [ids]), POST /stub/folders (folderId,
 * folderName, studentId), POST /stub/authority?userId= (JSON array), GET /stub/classrooms/{cid}.</li>
 * </ul>
 */
public class HomeHandler implements StubServer.Area {
    private static final Pattern CLASSROOMS = Pattern.compile("^/api/v2/students/(\\d+)/classrooms(?:/([^/]+))?(?:/([a-z_]+))?$");
    private static final Pattern AUTHORITY = Pattern.compile("^/api/v1/users/(\\d+)/authority$");
    private static final Pattern SEED_ROOM = Pattern.compile("^/stub/classrooms/([^/]+)$");

    static final class State {
        final Map<String, JsonObject> classrooms = new ConcurrentHashMap<>();
        final Map<String, JsonObject> folders = new ConcurrentHashMap<>();
        final Map<Long, JsonArray> authorities = new ConcurrentHashMap<>();
    }

    private State state;

    @Override
    public void register(StubServer server) {
        state = server.area("home", State::new);
        server.handle("/api/v2/students/", this::students);
        server.handle("/api/v1/users/", this::authority);
        server.handle("/stub/classrooms", this::seedClassroom);
        server.handle("/stub/folders", this::seedFolder);
        server.handle("/stub/authority", this::seedAuthority);
    }

    // ---- seeding ----

    private void seedClassroom(HttpExchange ex) throws IOException {
        Matcher m = SEED_ROOM.matcher(ex.getRequestURI().getPath());
        if ("GET".equals(ex.getRequestMethod()) && m.matches()) {
            JsonObject room = state.classrooms.get(m.group(1));
            StubServer.send(ex, 200, StubServer.result(room == null ? 404 : 200, room == null ? "课堂不存在" : "ok", room));
            return;
        }
        JsonObject room = StubServer.jsonBody(ex);
        if (!room.has("classroomId")) {
            StubServer.send(ex, 200, StubServer.result(400, "classroomId missing", null));
            return;
        }
        if (!room.has("members")) room.add("members", new JsonArray());
        if (!room.has("applicants")) room.add("applicants", new JsonArray());
        if (!room.has("starts")) room.add("starts", new JsonObject());
        state.classrooms.put(room.get("classroomId").getAsString(), room);
        StubServer.send(ex, 200, StubServer.result(200, "ok", null));
    }

    private void seedFolder(HttpExchange ex) throws IOException {
        JsonObject folder = StubServer.jsonBody(ex);
        state.folders.put(folder.get("folderId").getAsString(), folder);
        StubServer.send(ex, 200, StubServer.result(200, "ok", null));
    }

    private void seedAuthority(HttpExchange ex) throws IOException {
        long userId = Long.parseLong(StubServer.query(ex).get("userId"));
        state.authorities.put(userId, JsonParser.parseString(StubServer.body(ex)).getAsJsonArray());
        StubServer.send(ex, 200, StubServer.result(200, "ok", null));
    }

    // ---- authorities ----

    private void authority(HttpExchange ex) throws IOException {
        Matcher m = AUTHORITY.matcher(ex.getRequestURI().getPath());
        if (!m.matches() || !"GET".equals(ex.getRequestMethod())) {
            StubServer.send(ex, 404, StubServer.result(404, "no such call", null));
            return;
        }
        JsonArray list = state.authorities.get(Long.parseLong(m.group(1)));
        StubServer.send(ex, 200, StubServer.result(200, "ok", list == null ? new JsonArray() : list));
    }

    // ---- student calls ----

    private void students(HttpExchange ex) throws IOException {
        Matcher m = CLASSROOMS.matcher(ex.getRequestURI().getPath());
        if (!m.matches()) {
            StubServer.send(ex, 404, StubServer.result(404, "no such call", null));
            return;
        }
        long sid = Long.parseLong(m.group(1));
        String id = m.group(2);
        String op = m.group(3);
        String method = ex.getRequestMethod();
        Map<String, String> q = StubServer.query(ex);
        long now = System.currentTimeMillis();
        JsonElement answer;
        if (id == null) {
            answer = list(sid, q, now);
        } else if ("search".equals(id)) {
            answer = search(sid, q.getOrDefault("keyword", ""), now);
        } else if ("filter_items".equals(id)) {
            answer = filterItems(sid);
        } else if ("apply".equals(op) && "POST".equals(method)) {
            answer = apply(sid, id);
        } else if ("detail".equals(op)) {
            answer = detail(sid, id, now);
        } else if ("study_state".equals(op) && "POST".equals(method)) {
            answer = studyState(sid, id, Integer.parseInt(q.getOrDefault("state", "0")));
        } else if ("study".equals(op) && "POST".equals(method)) {
            answer = study(sid, id, now);
        } else {
            answer = StubServer.result(404, "no such call", null);
        }
        StubServer.send(ex, 200, answer);
    }

    private static boolean isMember(JsonObject room, long sid) {
        for (JsonElement e : room.getAsJsonArray("members")) {
            if (e.getAsLong() == sid) return true;
        }
        return false;
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    private static long num(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsLong() : 0;
    }

    private static LocalDate day(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /** The student's study state of the classroom: 0 not started, 1 studying, 2 done, 3 not finished. */
    private static int studyStatus(JsonObject room, long sid, long now) {
        JsonObject done = room.has("done") ? room.getAsJsonObject("done") : new JsonObject();
        if (done.has(String.valueOf(sid))) return 2;
        int starts = room.getAsJsonObject("starts").has(String.valueOf(sid))
                ? room.getAsJsonObject("starts").get(String.valueOf(sid)).getAsInt() : 0;
        long end = num(room, "endTime");
        if (starts == 0) return end > 0 && now > end ? 3 : 0;
        return end > 0 && now > end ? 3 : 1;
    }

    /** A classroom as the list item of the student. */
    private static JsonObject item(JsonObject room, long sid, long now) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"classroomId", "classroomName", "creator", "folderId", "serverClassId"}) {
            if (room.has(k)) o.add(k, room.get(k));
        }
        for (String k : new String[]{"creatorId", "classroomWhere", "lockStatus", "classroomType", "classroomForm",
                "invalid", "classroomConsumeStatus", "isPublic", "stuNum", "taskNum", "isNeedUpdate"}) {
            o.addProperty(k, num(room, k));
        }
        long start = num(room, "startTime");
        o.addProperty("startTime", start);
        o.addProperty("endTime", num(room, "endTime"));
        int timeStatus = start == 0 ? 4 : day(start).equals(day(now)) ? 1 : start > now ? 2 : 3;
        o.addProperty("timeStatus", timeStatus);
        o.addProperty("studyStatus", studyStatus(room, sid, now));
        return o;
    }

    private List<JsonObject> rooms(long sid, Map<String, String> q) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject room : state.classrooms.values()) {
            if (!isMember(room, sid)) continue;
            if (q.containsKey("classroomType") && num(room, "classroomType") != Long.parseLong(q.get("classroomType"))) continue;
            if (q.containsKey("classId") && num(room, "classId") != Long.parseLong(q.get("classId"))) continue;
            out.add(room);
        }
        out.sort(Comparator.comparing(r -> str(r, "classroomId")));
        return out;
    }

    private JsonObject list(long sid, Map<String, String> q, long now) {
        JsonArray list = new JsonArray();
        String date = q.get("date");
        String folderId = q.get("folderId");
        if (date != null && !date.isEmpty()) {
            LocalDate d = LocalDate.parse(date);
            for (JsonObject room : rooms(sid, q)) {
                long start = num(room, "startTime");
                if (start > 0 && day(start).equals(d)) list.add(item(room, sid, now));
            }
        } else if (folderId != null && !folderId.isEmpty()) {
            int status = Integer.parseInt(q.getOrDefault("status", "1"));
            int sort = Integer.parseInt(q.getOrDefault("sort", "3"));
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject room : rooms(sid, q)) {
                if (!folderId.equals(str(room, "folderId"))) continue;
                JsonObject it = item(room, sid, now);
                int s = it.get("studyStatus").getAsInt();
                if (status >= 2 && status <= 5 && s != status - 2) continue;
                it.addProperty("updateTime", num(room, "updateTime"));
                items.add(it);
            }
            if (sort == 2) items.sort(Comparator.comparing(o -> str(o, "classroomName")));
            else if (sort == 1) items.sort(Comparator.comparingLong((JsonObject o) -> num(o, "updateTime")).reversed());
            else items.sort(Comparator.comparingLong(o -> num(o, "startTime")));
            for (JsonObject it : items) {
                it.remove("updateTime");
                list.add(it);
            }
        } else {
            Map<String, JsonObject> folders = new TreeMap<>();
            for (JsonObject f : state.folders.values()) {
                if (num(f, "studentId") != sid) continue;
                JsonObject o = new JsonObject();
                o.addProperty("folderId", str(f, "folderId"));
                o.addProperty("folderName", str(f, "folderName"));
                folders.put(str(f, "folderId"), o);
            }
            for (JsonObject room : rooms(sid, q)) {
                JsonObject folder = folders.get(str(room, "folderId"));
                if (folder == null) {
                    list.add(item(room, sid, now));
                    continue;
                }
                JsonObject it = item(room, sid, now);
                folder.addProperty("classroomNum", num(folder, "classroomNum") + 1);
                if (it.get("timeStatus").getAsInt() == 1) {
                    folder.addProperty("todayClassroomNum", num(folder, "todayClassroomNum") + 1);
                    folder.addProperty("aitodayCount", num(folder, "aitodayCount") + 1);
                }
                if (it.get("studyStatus").getAsInt() == 0) folder.addProperty("ainotLearned", num(folder, "ainotLearned") + 1);
                if (it.get("studyStatus").getAsInt() == 1) folder.addProperty("studyStatus", 1);
                if (num(room, "classroomConsumeStatus") == 2) folder.addProperty("classroomConsumeStatus", 2);
            }
            for (JsonObject f : folders.values()) list.add(f);
        }
        JsonObject data = new JsonObject();
        data.addProperty("serverTime", now);
        data.add("list", list);
        return StubServer.result(200, "ok", data);
    }

    private JsonObject search(long sid, String keyword, long now) {
        JsonArray list = new JsonArray();
        if (!keyword.isEmpty()) {
            for (JsonObject room : state.classrooms.values()) {
                if (!str(room, "classroomName").contains(keyword) && !str(room, "classroomId").equals(keyword)) continue;
                JsonObject it = item(room, sid, now);
                int status = isMember(room, sid) ? 2 : contains(room.getAsJsonArray("applicants"), sid) ? 3
                        : num(room, "isPublic") == 1 ? 1 : 0;
                it.addProperty("status", status);
                list.add(it);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("serverTime", now);
        data.add("list", list);
        return StubServer.result(200, "ok", data);
    }

    private static boolean contains(JsonArray a, long id) {
        for (JsonElement e : a) if (e.getAsLong() == id) return true;
        return false;
    }

    private JsonObject apply(long sid, String cid) {
        JsonObject room = state.classrooms.get(cid);
        if (room == null) return StubServer.result(404, "课堂不存在", null);
        synchronized (room) {
            if (isMember(room, sid)) return StubServer.result(400, "已加入该课堂", null);
            if (num(room, "isPublic") != 1) return StubServer.result(403, "课堂未公开", null);
            JsonArray applicants = room.getAsJsonArray("applicants");
            if (!contains(applicants, sid)) applicants.add(sid);
        }
        return StubServer.result(200, "ok", null);
    }

    private JsonObject filterItems(long sid) {
        Map<Long, String> names = new LinkedHashMap<>();
        for (JsonObject room : rooms(sid, Map.of())) {
            if (num(room, "classId") != 0) names.putIfAbsent(num(room, "classId"), str(room, "className"));
        }
        JsonArray list = new JsonArray();
        new TreeMap<>(names).forEach((code, name) -> {
            JsonObject o = new JsonObject();
            o.addProperty("content", name);
            o.addProperty("code", code);
            list.add(o);
        });
        return StubServer.result(200, "ok", list);
    }

    private JsonObject detail(long sid, String cid, long now) {
        JsonObject room = state.classrooms.get(cid);
        if (room == null) return StubServer.result(404, "课堂不存在", null);
        if (!isMember(room, sid)) return StubServer.result(403, "未加入该课堂", null);
        JsonObject d = new JsonObject();
        d.addProperty("classroomId", cid);
        d.addProperty("classroomName", str(room, "classroomName"));
        d.addProperty("desktopId", str(room, "desktopId"));
        d.addProperty("teacherId", num(room, "creatorId"));
        d.addProperty("teacherName", str(room, "creator"));
        d.addProperty("classroomType", num(room, "classroomType"));
        d.addProperty("classroomForm", num(room, "classroomForm"));
        long realStart = num(room, "realStartTime");
        long realEnd = num(room, "realEndTime");
        boolean set = realStart > 0;
        d.addProperty("setClassTime", set);
        d.addProperty("attendClass", !set || now < realStart ? 0 : realEnd > 0 && now > realEnd ? 2 : 1);
        d.addProperty("intervalTime", set ? Math.max(0, realStart - now) : 0);
        d.addProperty("realStartTime", realStart);
        d.addProperty("realEndTime", realEnd);
        d.addProperty("handPermission", room.has("handPermission") && room.get("handPermission").getAsBoolean());
        d.addProperty("leavePermission", room.has("leavePermission") && room.get("leavePermission").getAsBoolean());
        d.addProperty("classEvaluate", room.has("classEvaluate") && room.get("classEvaluate").getAsBoolean());
        if (num(room, "classroomType") == 2) {
            JsonObject o = new JsonObject();
            long start = num(room, "startTime");
            long end = num(room, "endTime");
            int starts = room.getAsJsonObject("starts").has(String.valueOf(sid))
                    ? room.getAsJsonObject("starts").get(String.valueOf(sid)).getAsInt() : 0;
            long used = room.has("used") && room.getAsJsonObject("used").has(String.valueOf(sid))
                    ? room.getAsJsonObject("used").get(String.valueOf(sid)).getAsLong() : 0;
            o.addProperty("startTime", start);
            o.addProperty("endTime", end);
            o.addProperty("availableStartTime", start);
            o.addProperty("availableEndTime", end);
            o.addProperty("serverTime", now);
            o.addProperty("stuStartCount", starts);
            o.addProperty("maxCount", num(room, "maxCount"));
            o.addProperty("maxClassDuration", num(room, "maxClassDuration"));
            o.addProperty("remainTime", Math.max(0, num(room, "maxClassDuration") - used));
            boolean done = room.has("done") && room.getAsJsonObject("done").has(String.valueOf(sid));
            o.addProperty("classEnd", done || end > 0 && now > end);
            o.addProperty("handIn", done);
            // the card's state: 0 window not open yet, 1 open (start or continue), 2 done, 3 past
            o.addProperty("studyStatus", done ? 2 : now < start ? 0 : end > 0 && now > end ? 3 : 1);
            o.addProperty("plan", room.has("plan") && room.get("plan").getAsBoolean());
            d.add("opocStuDetail", o);
        }
        return StubServer.result(200, "ok", d);
    }

    /** State 3 finishes the student's study of the classroom (done, handed in). */
    private JsonObject studyState(long sid, String cid, int stateCode) {
        JsonObject room = state.classrooms.get(cid);
        if (room == null) return StubServer.result(404, "课堂不存在", null);
        if (!isMember(room, sid)) return StubServer.result(403, "未加入该课堂", null);
        if (stateCode != 3) return StubServer.result(400, "unknown state " + stateCode, null);
        synchronized (room) {
            if (!room.has("done")) room.add("done", new JsonObject());
            room.getAsJsonObject("done").addProperty(String.valueOf(sid), true);
        }
        return StubServer.result(200, "ok", null);
    }

    private JsonObject study(long sid, String cid, long now) {
        JsonObject room = state.classrooms.get(cid);
        if (room == null) return StubServer.result(404, "课堂不存在", null);
        if (!isMember(room, sid)) return StubServer.result(403, "未加入该课堂", null);
        synchronized (room) {
            if (num(room, "classroomType") != 2) return StubServer.result(400, "不是自主学习课堂", null);
            long start = num(room, "startTime");
            long end = num(room, "endTime");
            if (now < start || end > 0 && now > end) return StubServer.result(400, "不在学习时间内", null);
            JsonObject starts = room.getAsJsonObject("starts");
            int count = starts.has(String.valueOf(sid)) ? starts.get(String.valueOf(sid)).getAsInt() : 0;
            long max = num(room, "maxCount");
            if (max > 0 && count >= max) return StubServer.result(400, "学习机会已用完", null);
            starts.addProperty(String.valueOf(sid), count + 1);
        }
        return detail(sid, cid, now);
    }
}
