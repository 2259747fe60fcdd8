// Stand-in backend, reading-material area: readings with per-student comprehension feedback, and the resource files.
package com.xh.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Reading materials ("阅读材料") on the server's state:
 * <ul>
 * <li>POST /api/v4/teachers/{t}/classrooms/{c}/desktops/{d}/readfeedbacks?readingId&amp;materialType (1 PDF,
 * 2 images) opens a reading and answers {data:{id}}.</li>
 * <li>GET /api/v1/teachers/{t}/classrooms/{c}/desktops/{d}/readfeedbacks/{id} lists its feedback
 * {readingId, studentReadFeedbacks:[{studentId, studentName, checked, readingLevel, desktopId}]} (the
 * teacher's own readings only).</li>
 * <li>POST /api/v1/students/{s}/classrooms/{c}/desktops/{d}/readfeedbacks/{id} body {checked 1..3,
 * studentName} stores (or replaces) the student's score.</li>
 * <li>GET /api/v1/students/{s}/classrooms/{c}/desktops/{d}/tasks/{task}/readfeedbacks/{id}/detail answers
 * {submit, submitCount, checked} of that student.</li>
 * <li>GET /api/v1/resources/{id} and /api/v1/resources/{id}/file: a stored resource and its bytes.</li>
 * <li>GET /api/v1/teachers/{t}/classrooms/{c}/materials: the reading materials prepared for the classroom
 * [{materialId, name, type 1 (resourceId of its PDF) | 2 (images[])}].</li>
 * <li>Seeding: POST /stub/resources?resourceId&amp;name&amp;type with the file as the body; POST
 * /stub/materials?classroomId with a material as the body.</li>
 * </ul>
 * A refused request is HTTP 200 with a code other than 200 (the app reads the code).
 */
public class PdfMaterialHandler implements StubServer.Area {
    private static final String NUM = "(\\d+)";
    private static final String ID = "([^/]+)";

    static final class Reading {
        String id;
        long teacherId;
        String classroomId;
        String desktopId;
        String listId;
        int materialType;
        final Map<Integer, JsonObject> feedback = new LinkedHashMap<>();
    }

    static final class Resource {
        String id;
        String name;
        int type;
        byte[] bytes;
    }

    static final class State {
        final Map<String, Reading> readings = new ConcurrentHashMap<>();
        final Map<String, Resource> resources = new ConcurrentHashMap<>();
        final AtomicInteger ids = new AtomicInteger(1000);
        /** classroomId -> its materials {materialId, name, type, resourceId | images[]} */
        final Map<String, java.util.List<JsonObject>> materials = new ConcurrentHashMap<>();
    }

    private State state;

    @Override
    public void register(StubServer server) {
        state = server.area("pdfmaterial", State::new);
        server.route("POST", "/api/v4/teachers/" + NUM + "/classrooms/" + ID + "/desktops/" + ID + "/readfeedbacks", this::open);
        server.route("GET", "/api/v1/teachers/" + NUM + "/classrooms/" + ID + "/desktops/" + ID + "/readfeedbacks/" + ID, this::list);
        server.route("POST", "/api/v1/students/" + NUM + "/classrooms/" + ID + "/desktops/" + ID + "/readfeedbacks/" + ID, this::submit);
        server.route("GET", "/api/v1/students/" + NUM + "/classrooms/" + ID + "/desktops/" + ID + "/tasks/" + ID + "/readfeedbacks/" + ID + "/detail", this::detail);
        server.route("GET", "/api/v1/resources/" + ID, this::resource);
        server.route("GET", "/api/v1/resources/" + ID + "/file", this::resourceFile);
        server.route("POST", "/stub/resources", this::seedResource);
        server.route("GET", "/api/v1/teachers/" + NUM + "/classrooms/" + ID + "/materials", this::materials);
        server.route("POST", "/stub/materials", this::seedMaterial);
    }

    private static void ok(HttpExchange ex, JsonObject data) throws IOException {
        StubServer.send(ex, 200, StubServer.result(200, "success", data));
    }

    private static void refuse(HttpExchange ex, int code, String msg) throws IOException {
        StubServer.send(ex, 200, StubServer.result(code, msg, null));
    }

    private void open(HttpExchange ex, java.util.regex.Matcher m) throws IOException {
        Map<String, String> q = StubServer.query(ex);
        int type;
        try {
            type = Integer.parseInt(q.getOrDefault("materialType", ""));
        } catch (NumberFormatException e) {
            type = 0;
        }
        if (type != 1 && type != 2) {
            refuse(ex, 400, "materialType must be 1 or 2");
            return;
        }
        Reading r = new Reading();
        r.id = "rf" + state.ids.incrementAndGet();
        r.teacherId = Long.parseLong(m.group(1));
        r.classroomId = m.group(2);
        r.desktopId = m.group(3);
        r.listId = q.getOrDefault("readingId", "");
        r.materialType = type;
        state.readings.put(r.id, r);
        JsonObject data = new JsonObject();
        data.addProperty("id", r.id);
        ok(ex, data);
    }

    private void list(HttpExchange ex, java.util.regex.Matcher m) throws IOException {
        Reading r = state.readings.get(m.group(4));
        if (r == null || r.teacherId != Long.parseLong(m.group(1)) || !r.classroomId.equals(m.group(2))) {
            refuse(ex, 404, "no such reading");
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("readingId", r.id);
        JsonArray list = new JsonArray();
        synchronized (r) {
            for (JsonObject f : r.feedback.values()) {
                list.add(f.deepCopy());
            }
        }
        data.add("studentReadFeedbacks", list);
        ok(ex, data);
    }

    private void submit(HttpExchange ex, java.util.regex.Matcher m) throws IOException {
        int studentId = Integer.parseInt(m.group(1));
        Reading r = state.readings.get(m.group(4));
        if (r == null || !r.classroomId.equals(m.group(2))) {
            refuse(ex, 404, "no such reading");
            return;
        }
        JsonObject body = StubServer.jsonBody(ex);
        int checked = body.has("checked") ? body.get("checked").getAsInt() : 0;
        if (checked < 1 || checked > 3) {
            refuse(ex, 400, "checked must be 1..3");
            return;
        }
        JsonObject f = new JsonObject();
        f.addProperty("studentId", studentId);
        f.addProperty("studentName", body.has("studentName") ? body.get("studentName").getAsString() : "");
        f.addProperty("checked", checked);
        f.addProperty("readingLevel", checked);
        f.addProperty("desktopId", m.group(3));
        synchronized (r) {
            r.feedback.put(studentId, f);
        }
        ok(ex, null);
    }

    private void detail(HttpExchange ex, java.util.regex.Matcher m) throws IOException {
        int studentId = Integer.parseInt(m.group(1));
        Reading r = state.readings.get(m.group(5));
        if (r == null || !r.classroomId.equals(m.group(2))) {
            refuse(ex, 404, "no such reading");
            return;
        }
        JsonObject data = new JsonObject();
        synchronized (r) {
            JsonObject f = r.feedback.get(studentId);
            data.addProperty("submit", f != null);
            data.addProperty("submitCount", r.feedback.size());
            data.addProperty("checked", f == null ? 0 : f.get("checked").getAsInt());
        }
        ok(ex, data);
    }

    private void resource(HttpExchange ex, java.util.regex.Matcher m) throws IOException {
        Resource res = state.resources.get(m.group(1));
        if (res == null) {
            refuse(ex, 404, "no such resource");
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("resourceId", res.id);
        data.addProperty("name", res.name);
        data.addProperty("type", res.type);
        data.addProperty("size", res.bytes.length);
        ok(ex, data);
    }

    private void resourceFile(HttpExchange ex, java.util.regex.Matcher m) throws IOException {
        Resource res = state.resources.get(m.group(1));
        if (res == null) {
            StubServer.send(ex, 404, StubServer.result(404, "no such resource", null));
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(200, res.bytes.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(res.bytes);
        }
    }

    private void seedResource(HttpExchange ex, java.util.regex.Matcher m) throws IOException {
        Map<String, String> q = StubServer.query(ex);
        Resource res = new Resource();
        res.id = q.get("resourceId");
        res.name = q.getOrDefault("name", res.id);
        res.type = Integer.parseInt(q.getOrDefault("type", "6"));
        try (InputStream in = ex.getRequestBody()) {
            res.bytes = in.readAllBytes();
        }
        if (res.id == null || res.bytes.length == 0) {
            refuse(ex, 400, "resourceId and a file are needed");
            return;
        }
        state.resources.put(res.id, res);
        JsonObject data = new JsonObject();
        data.addProperty("resourceId", res.id);
        ok(ex, data);
    }

    private void materials(HttpExchange ex, java.util.regex.Matcher m) throws IOException {
        JsonArray list = new JsonArray();
        for (JsonObject o : state.materials.getOrDefault(m.group(2), java.util.Collections.emptyList())) {
            list.add(o.deepCopy());
        }
        StubServer.send(ex, 200, StubServer.result(200, "success", list));
    }

    private void seedMaterial(HttpExchange ex, java.util.regex.Matcher m) throws IOException {
        String classroomId = StubServer.query(ex).get("classroomId");
        JsonObject material = StubServer.jsonBody(ex);
        if (classroomId == null || !material.has("materialId") || !material.has("type")) {
            refuse(ex, 400, "classroomId, materialId and type are needed");
            return;
        }
        state.materials.computeIfAbsent(classroomId, k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(material);
        ok(ex, null);
    }
}
