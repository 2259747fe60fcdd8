// Stand-in backend, student notes area: the notes of a student in a classroom, listed and replaced.
package com.xh.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * GET /api/v1/students/{s}/classrooms/{c}/notes?page&amp;size answers {updateTime, list} (a page of the
 * stored notes, newest save time); PUT the same path with {updateTime, list:[{noteId, title, paintUrl,
 * thumbUrl, images[]}]} replaces them. A note whose picture has no URL is refused (code 400): its file
 * was not uploaded.
 */
public class NoteHandler implements StubServer.Area {
    static final class State {
        /** "student/classroom" -> {updateTime, list} */
        final Map<String, JsonObject> notes = new ConcurrentHashMap<>();
    }

    private State state;

    @Override
    public void register(StubServer server) {
        state = server.area("notes", State::new);
        String path = "/api/v1/students/(\\d+)/classrooms/([^/]+)/notes";
        server.route("GET", path, this::list);
        server.route("PUT", path, this::save);
    }

    private void list(HttpExchange ex, java.util.regex.Matcher m) throws IOException {
        Map<String, String> q = StubServer.query(ex);
        int page = Math.max(1, Integer.parseInt(q.getOrDefault("page", "1")));
        int size = Math.max(1, Integer.parseInt(q.getOrDefault("size", "20")));
        JsonObject stored = state.notes.get(m.group(1) + "/" + m.group(2));
        JsonObject data = new JsonObject();
        JsonArray all = stored == null ? new JsonArray() : stored.getAsJsonArray("list");
        JsonArray pageList = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            pageList.add(all.get(i).deepCopy());
        }
        data.addProperty("updateTime", stored == null ? 0 : stored.get("updateTime").getAsLong());
        data.addProperty("total", all.size());
        data.add("list", pageList);
        StubServer.send(ex, 200, StubServer.result(200, "success", data));
    }

    private void save(HttpExchange ex, java.util.regex.Matcher m) throws IOException {
        JsonObject body = StubServer.jsonBody(ex);
        if (!body.has("list") || !body.get("list").isJsonArray() || !body.has("updateTime")) {
            StubServer.send(ex, 200, StubServer.result(400, "updateTime and list are needed", null));
            return;
        }
        for (JsonElement e : body.getAsJsonArray("list")) {
            JsonObject n = e.getAsJsonObject();
            if (n.has("images")) {
                for (JsonElement img : n.getAsJsonArray("images")) {
                    if (img.isJsonNull() || img.getAsString().isEmpty()) {
                        StubServer.send(ex, 200, StubServer.result(400, "picture without URL", null));
                        return;
                    }
                }
            }
        }
        state.notes.put(m.group(1) + "/" + m.group(2), body);
        StubServer.send(ex, 200, StubServer.result(200, "success", null));
    }
}
