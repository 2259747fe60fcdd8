// Stand-in backend, screen-record area: the recordings a teacher reported for a classroom.
package com.xh.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * POST /api/v1/teachers/{t}/classrooms/{c}/screen_records stores a recording report (it must carry the
 * uploaded file's mediaUrl and the teacher as userId); GET the same path lists the classroom's reports.
 */
public class RecordScreenHandler implements StubServer.Area {
    static final class State {
        final Map<String, List<JsonObject>> records = new ConcurrentHashMap<>();
    }

    private State state;

    @Override
    public void register(StubServer server) {
        state = server.area("screen_records", State::new);
        String path = "/api/v1/teachers/(\\d+)/classrooms/([^/]+)/screen_records";
        server.route("POST", path, this::save);
        server.route("GET", path, this::list);
    }

    private void save(HttpExchange ex, java.util.regex.Matcher m) throws IOException {
        JsonObject body = StubServer.jsonBody(ex);
        if (!body.has("mediaUrl") || body.get("mediaUrl").isJsonNull() || body.get("mediaUrl").getAsString().isEmpty()) {
            StubServer.send(ex, 200, StubServer.result(400, "mediaUrl is needed", null));
            return;
        }
        if (!body.has("userId") || !m.group(1).equals(body.get("userId").getAsString())) {
            StubServer.send(ex, 200, StubServer.result(403, "not this teacher's record", null));
            return;
        }
        state.records.computeIfAbsent(m.group(2), k -> new CopyOnWriteArrayList<>()).add(body);
        StubServer.send(ex, 200, StubServer.result(200, "success", null));
    }

    private void list(HttpExchange ex, java.util.regex.Matcher m) throws IOException {
        JsonArray list = new JsonArray();
        for (JsonObject o : state.records.getOrDefault(m.group(2), java.util.Collections.emptyList())) {
            list.add(o.deepCopy());
        }
        StubServer.send(ex, 200, StubServer.result(200, "success", list));
    }
}
