// Stand-in backend, quick choice area: the teacher's quick choices, the students' answers and their statistics.
package com.xh.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;

/**
 * Answers are a bit content: 5 bits per question (bit 4 = present, bits 0..3 = options A..D).
 * <ul>
 * <li>POST /api/v1/tea/{teacherId}/classrooms/{classroomId}/quick_choice {questionNum} → a new running
 * choice, numbered after the questions of the classroom's earlier choices (409 while one is open).</li>
 * <li>GET …/quick_choice/current → the open choice's statistics, or no data.</li>
 * <li>POST …/quick_choice/{id}/stop {rightAnswer} → no more answers; the answers are scored (one point
 * per question answered exactly right).</li>
 * <li>POST …/quick_choice/{id}/close → the choice ends.</li>
 * <li>POST /api/v1/stu/{studentId}/classrooms/{classroomId}/quick_choice/{id}/answer {bitContent} → stores
 * (replaces) the student's answer while the choice runs, and pushes the new statistics to the teacher
 * as server message 140001 through the relay.</li>
 * </ul>
 * Statistics: {quickChoiceId, totalQuestionNum, questionNum, submitNum, optionSelectLists, ratio (share of
 * the classroom's students who answered each question), scoreWithStudentsNames, rigntAnswer}.
 */
public class QuickChoiceHandler implements StubServer.Area {
    static final int TYPE_SUBMIT = 140001;

    static final class Choice {
        final String id;
        final String teacherId;
        final int startAfter;
        final int questionNum;
        final Map<String, Long> answers = new ConcurrentHashMap<>();
        volatile long rightAnswer;
        volatile String status = "running";

        Choice(String id, String teacherId, int startAfter, int questionNum) {
            this.id = id;
            this.teacherId = teacherId;
            this.startAfter = startAfter;
            this.questionNum = questionNum;
        }
    }

    private StubServer server;
    private Map<String, List<Choice>> byClassroom;

    @Override
    public void register(StubServer server) {
        this.server = server;
        byClassroom = server.area("quick_choice", ConcurrentHashMap::new);
        String tea = "/api/v1/tea/(\\d+)/classrooms/([^/]+)/quick_choice";
        server.route("POST", tea, this::start);
        server.route("GET", tea + "/current", this::current);
        server.route("POST", tea + "/([^/]+)/stop", this::stop);
        server.route("POST", tea + "/([^/]+)/close", this::close);
        server.route("POST", "/api/v1/stu/(\\d+)/classrooms/([^/]+)/quick_choice/([^/]+)/answer", this::answer);
    }

    private synchronized void start(HttpExchange ex, Matcher m) throws IOException {
        JsonObject body = StubServer.jsonBody(ex);
        int questionNum = body.has("questionNum") ? body.get("questionNum").getAsInt() : 0;
        if (questionNum < 1 || questionNum > 12) {
            StubServer.send(ex, 200, StubServer.result(400, "题目数须在1到12之间", null));
            return;
        }
        List<Choice> list = byClassroom.computeIfAbsent(m.group(2), k -> new ArrayList<>());
        int before = 0;
        for (Choice c : list) {
            if (!"closed".equals(c.status)) {
                StubServer.send(ex, 200, StubServer.result(409, "已有进行中的快速选择", null));
                return;
            }
            before += c.questionNum;
        }
        Choice choice = new Choice(m.group(2) + "-qc" + (list.size() + 1), m.group(1), before, questionNum);
        list.add(choice);
        StubServer.send(ex, 200, StubServer.result(200, "ok", info(m.group(2), choice)));
    }

    private void current(HttpExchange ex, Matcher m) throws IOException {
        Choice open = null;
        for (Choice c : byClassroom.getOrDefault(m.group(2), new ArrayList<>())) {
            if (!"closed".equals(c.status)) open = c;
        }
        StubServer.send(ex, 200, StubServer.result(200, "ok", open == null ? null : info(m.group(2), open)));
    }

    private void stop(HttpExchange ex, Matcher m) throws IOException {
        Choice c = find(m.group(2), m.group(3));
        JsonObject body = StubServer.jsonBody(ex);
        if (c == null || "closed".equals(c.status)) {
            StubServer.send(ex, 200, StubServer.result(404, "快速选择不存在或已结束", null));
            return;
        }
        long right = body.has("rightAnswer") ? body.get("rightAnswer").getAsLong() : 0;
        if (decode(right).size() != c.questionNum) {
            StubServer.send(ex, 200, StubServer.result(400, "答案与题目数不符", null));
            return;
        }
        c.rightAnswer = right;
        c.status = "stopped";
        StubServer.send(ex, 200, StubServer.result(200, "ok", info(m.group(2), c)));
    }

    private void close(HttpExchange ex, Matcher m) throws IOException {
        Choice c = find(m.group(2), m.group(3));
        if (c == null) {
            StubServer.send(ex, 200, StubServer.result(404, "快速选择不存在", null));
            return;
        }
        c.status = "closed";
        StubServer.send(ex, 200, StubServer.result(200, "ok", null));
    }

    private void answer(HttpExchange ex, Matcher m) throws IOException {
        Choice c = find(m.group(2), m.group(3));
        JsonObject body = StubServer.jsonBody(ex);
        if (c == null || !"running".equals(c.status)) {
            StubServer.send(ex, 200, StubServer.result(400, "快速选择已结束", null));
            return;
        }
        long bits = body.has("bitContent") ? body.get("bitContent").getAsLong() : 0;
        if (decode(bits).size() != c.questionNum) {
            StubServer.send(ex, 200, StubServer.result(400, "答案与题目数不符", null));
            return;
        }
        c.answers.put(m.group(1), bits);
        JsonObject info = info(m.group(2), c);
        server.relay.sendServerMessage(c.teacherId, TYPE_SUBMIT, info.toString());
        StubServer.send(ex, 200, StubServer.result(200, "ok", null));
    }

    private Choice find(String classroomId, String id) {
        for (Choice c : byClassroom.getOrDefault(classroomId, new ArrayList<>())) {
            if (c.id.equals(id)) return c;
        }
        return null;
    }

    /** Per question the chosen options (0 = A); ends at the first question not present. */
    static List<List<Integer>> decode(long bits) {
        List<List<Integer>> list = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            long q = (bits >> (i * 5)) & 0x1F;
            if ((q & 0x10) == 0) break;
            List<Integer> options = new ArrayList<>();
            for (int o = 0; o < 4; o++) {
                if ((q & (1L << o)) != 0) options.add(o);
            }
            list.add(options);
        }
        return list;
    }

    private JsonObject info(String classroomId, Choice c) {
        int[][] counts = new int[c.questionNum][4];
        int[] answered = new int[c.questionNum];
        List<List<Integer>> right = c.rightAnswer == 0 ? null : decode(c.rightAnswer);
        TreeMap<Integer, JsonArray> scores = new TreeMap<>((a, b) -> b - a);
        for (Map.Entry<String, Long> e : c.answers.entrySet()) {
            List<List<Integer>> a = decode(e.getValue());
            int score = 0;
            for (int q = 0; q < c.questionNum; q++) {
                if (!a.get(q).isEmpty()) answered[q]++;
                for (int o : a.get(q)) counts[q][o]++;
                if (right != null && !a.get(q).isEmpty() && a.get(q).equals(right.get(q))) score++;
            }
            if (right != null) {
                scores.computeIfAbsent(score, k -> new JsonArray())
                        .add(TeaClassroomHandler.studentName(server, classroomId, e.getKey()));
            }
        }
        int total = Math.max(TeaClassroomHandler.studentCount(server, classroomId), c.answers.size());
        JsonObject o = new JsonObject();
        o.addProperty("quickChoiceId", c.id);
        o.addProperty("totalQuestionNum", c.startAfter);
        o.addProperty("questionNum", c.questionNum);
        o.addProperty("submitNum", c.answers.size());
        JsonArray lists = new JsonArray();
        JsonArray ratio = new JsonArray();
        for (int q = 0; q < c.questionNum; q++) {
            JsonArray l = new JsonArray();
            for (int n : counts[q]) l.add(n);
            lists.add(l);
            ratio.add(total == 0 ? 0f : answered[q] * 1f / total);
        }
        o.add("optionSelectLists", lists);
        o.add("ratio", ratio);
        JsonArray scoreList = new JsonArray();
        for (Map.Entry<Integer, JsonArray> e : scores.entrySet()) {
            JsonObject s = new JsonObject();
            s.addProperty("score", e.getKey());
            s.add("studentNames", e.getValue());
            scoreList.add(s);
        }
        o.add("scoreWithStudentsNames", scoreList);
        o.addProperty("rigntAnswer", c.rightAnswer);
        return o;
    }
}
