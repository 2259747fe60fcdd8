// Stand-in backend, class evaluation area: the evaluation of a classroom desktop and the students' answers.
package com.xh.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;

/**
 * <ul>
 * <li>Seeding: POST /stub/evaluations {classroomId, desktopId, taskId, classroomEvaluateId, enable,
 * questions:[{qid, qindex, qsort, label, type (1 choice, 2 message), singleFlag, required,
 * optionResponseList:[{lable, value}]}]}.</li>
 * <li>GET /api/v1/classrooms/{cid}/desktops/{did}/classroom_evaluate_auth → {evaluateTaskId, enable}
 * (no evaluation: "" and false).</li>
 * <li>GET /api/v1/stu/{sid}/classrooms/{cid}/desktops/{did}/tasks/{tid}/classroom_evaluate → the questions;
 * answerStatus 2 before the student answered, 1 after, with selectedValueList / content filled in.</li>
 * <li>POST the same with {classroomEvaluateId, list:[{qindex, qid, qsort, type, answerList | content}]} →
 * stores the answers; 400 when a required question is unanswered, a single choice has several values or a
 * value is not an option; 404 for another evaluation; 409 when already answered.</li>
 * <li>GET /api/v1/tea/{uid}/classrooms/{cid}/desktops/{did}/tasks/{tid}/classroom_evaluate/overview →
 * {submitNum, totalNum, questions:[{qindex, label, type, options:[{lable, value, count, percent}]}],
 * students:[{stuId, stuName}]}.</li>
 * <li>POST …/classroom_evaluate/stuDetail?stuId= → that student's answers as the student sees them.</li>
 * </ul>
 */
public class EvaluationHandler implements StubServer.Area {
    private StubServer server;
    /** "classroomId/desktopId" -> evaluation (with "answers": {stuId: list}). */
    private Map<String, JsonObject> evaluations;

    @Override
    public void register(StubServer server) {
        this.server = server;
        evaluations = server.area("evaluations", ConcurrentHashMap::new);
        String task = "/classrooms/([^/]+)/desktops/([^/]+)/tasks/([^/]+)/classroom_evaluate";
        server.route("POST", "/stub/evaluations", (ex, m) -> seed(ex));
        server.route("GET", "/api/v1/classrooms/([^/]+)/desktops/([^/]+)/classroom_evaluate_auth", this::auth);
        server.route("GET", "/api/v1/stu/(\\d+)" + task, (ex, m) -> detail(ex, m.group(2), m.group(3), m.group(4), m.group(1)));
        server.route("POST", "/api/v1/stu/(\\d+)" + task, this::submit);
        server.route("GET", "/api/v1/tea/(\\d+)" + task + "/overview", this::overview);
        server.route("POST", "/api/v1/tea/(\\d+)" + task + "/stuDetail", (ex, m) ->
                detail(ex, m.group(2), m.group(3), m.group(4), StubServer.query(ex).getOrDefault("stuId", "")));
    }

    private void seed(HttpExchange ex) throws IOException {
        JsonObject e = StubServer.jsonBody(ex);
        e.add("answers", new JsonObject());
        evaluations.put(e.get("classroomId").getAsString() + "/" + e.get("desktopId").getAsString(), e);
        StubServer.send(ex, 200, StubServer.result(200, "ok", null));
    }

    private JsonObject find(String cid, String did, String taskId) {
        JsonObject e = evaluations.get(cid + "/" + did);
        return e != null && (taskId == null || e.get("taskId").getAsString().equals(taskId)) ? e : null;
    }

    private void auth(HttpExchange ex, Matcher m) throws IOException {
        JsonObject e = find(m.group(1), m.group(2), null);
        JsonObject data = new JsonObject();
        data.addProperty("evaluateTaskId", e == null ? "" : e.get("taskId").getAsString());
        data.addProperty("enable", e != null && e.get("enable").getAsBoolean());
        StubServer.send(ex, 200, StubServer.result(200, "ok", data));
    }

    private void detail(HttpExchange ex, String cid, String did, String taskId, String stuId) throws IOException {
        JsonObject e = find(cid, did, taskId);
        if (e == null) {
            StubServer.send(ex, 200, StubServer.result(404, "评价不存在", null));
            return;
        }
        JsonElement answered = e.getAsJsonObject("answers").get(stuId);
        JsonArray questions = e.getAsJsonArray("questions").deepCopy();
        if (answered != null) {
            for (JsonElement a : answered.getAsJsonArray()) {
                JsonObject ans = a.getAsJsonObject();
                for (JsonElement q : questions) {
                    JsonObject question = q.getAsJsonObject();
                    if (question.get("qindex").getAsInt() != ans.get("qindex").getAsInt()) continue;
                    if (ans.has("answerList")) question.add("selectedValueList", ans.get("answerList"));
                    if (ans.has("content")) question.add("content", ans.get("content"));
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("classroomEvaluateId", e.get("classroomEvaluateId"));
        data.addProperty("answerStatus", answered == null ? 2 : 1);
        data.add("questions", questions);
        StubServer.send(ex, 200, StubServer.result(200, "ok", data));
    }

    private synchronized void submit(HttpExchange ex, Matcher m) throws IOException {
        JsonObject e = find(m.group(2), m.group(3), m.group(4));
        JsonObject body = StubServer.jsonBody(ex);
        if (e == null || !body.has("classroomEvaluateId")
                || !e.get("classroomEvaluateId").getAsString().equals(body.get("classroomEvaluateId").getAsString())) {
            StubServer.send(ex, 200, StubServer.result(404, "评价不存在", null));
            return;
        }
        if (e.getAsJsonObject("answers").has(m.group(1))) {
            StubServer.send(ex, 200, StubServer.result(409, "已经评价过了", null));
            return;
        }
        JsonArray list = body.has("list") ? body.getAsJsonArray("list") : new JsonArray();
        for (JsonElement q : e.getAsJsonArray("questions")) {
            JsonObject question = q.getAsJsonObject();
            JsonObject ans = null;
            for (JsonElement a : list) {
                if (a.getAsJsonObject().get("qindex").getAsInt() == question.get("qindex").getAsInt()) ans = a.getAsJsonObject();
            }
            boolean empty = ans == null || (question.get("type").getAsInt() == 1
                    ? !ans.has("answerList") || ans.getAsJsonArray("answerList").size() == 0
                    : !ans.has("content") || ans.get("content").getAsString().isEmpty());
            if (empty) {
                if (question.get("required").getAsBoolean()) {
                    StubServer.send(ex, 200, StubServer.result(400, "第" + question.get("qindex").getAsInt() + "题未作答", null));
                    return;
                }
                continue;
            }
            if (question.get("type").getAsInt() == 1) {
                Set<String> values = new HashSet<>();
                for (JsonElement o : question.getAsJsonArray("optionResponseList")) {
                    values.add(o.getAsJsonObject().get("value").getAsString());
                }
                JsonArray chosen = ans.getAsJsonArray("answerList");
                if (question.get("singleFlag").getAsBoolean() && chosen.size() > 1) {
                    StubServer.send(ex, 200, StubServer.result(400, "单选题只能选一个", null));
                    return;
                }
                for (JsonElement c : chosen) {
                    if (!values.contains(c.getAsString())) {
                        StubServer.send(ex, 200, StubServer.result(400, "选项不存在", null));
                        return;
                    }
                }
            }
        }
        e.getAsJsonObject("answers").add(m.group(1), list);
        StubServer.send(ex, 200, StubServer.result(200, "ok", null));
    }

    private void overview(HttpExchange ex, Matcher m) throws IOException {
        JsonObject e = find(m.group(2), m.group(3), m.group(4));
        if (e == null) {
            StubServer.send(ex, 200, StubServer.result(404, "评价不存在", null));
            return;
        }
        JsonObject answers = e.getAsJsonObject("answers");
        JsonArray questions = new JsonArray();
        for (JsonElement q : e.getAsJsonArray("questions")) {
            JsonObject question = q.getAsJsonObject();
            if (question.get("type").getAsInt() != 1) continue;
            JsonObject out = new JsonObject();
            out.add("qindex", question.get("qindex"));
            out.add("label", question.get("label"));
            out.add("type", question.get("type"));
            JsonArray options = new JsonArray();
            for (JsonElement o : question.getAsJsonArray("optionResponseList")) {
                String value = o.getAsJsonObject().get("value").getAsString();
                int count = 0;
                for (Map.Entry<String, JsonElement> a : answers.entrySet()) {
                    for (JsonElement ans : a.getValue().getAsJsonArray()) {
                        JsonObject an = ans.getAsJsonObject();
                        if (an.get("qindex").getAsInt() == question.get("qindex").getAsInt() && an.has("answerList")
                                && an.getAsJsonArray("answerList").contains(o.getAsJsonObject().get("value"))) count++;
                    }
                }
                JsonObject option = o.getAsJsonObject().deepCopy();
                option.addProperty("value", value);
                option.addProperty("count", count);
                option.addProperty("percent", answers.size() == 0 ? 0 : Math.round(count * 100f / answers.size()));
                options.add(option);
            }
            out.add("options", options);
            questions.add(out);
        }
        JsonArray students = new JsonArray();
        for (String stuId : answers.keySet()) {
            JsonObject s = new JsonObject();
            s.addProperty("stuId", Integer.parseInt(stuId));
            s.addProperty("stuName", TeaClassroomHandler.studentName(server, m.group(2), stuId));
            students.add(s);
        }
        JsonObject data = new JsonObject();
        data.addProperty("submitNum", answers.size());
        data.addProperty("totalNum", TeaClassroomHandler.studentCount(server, m.group(2)));
        data.add("questions", questions);
        data.add("students", students);
        StubServer.send(ex, 200, StubServer.result(200, "ok", data));
    }
}
