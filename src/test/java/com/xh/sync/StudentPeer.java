/*
 * Connects one simulated student to the relay as a separate WebSocket client and records every
 * incoming frame. Tests use it to wait on and query what the teacher's app sent to that student,
 * and to send frames back. The constructor blocks until the socket is open. After that, last and
 * count read the frame list while OkHttp's reader thread keeps appending to it, which the
 * copy-on-write list allows without locking.
 */
package com.xh.sync;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/** A student device of a test: its own WebSocket client on the relay, keeping every frame it gets. */
final class StudentPeer {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    final int id;
    final List<JsonObject> frames = new CopyOnWriteArrayList<>();
    private final WebSocket socket;

    StudentPeer(String relayUrl, int id, String classroomId, String desktopId) throws InterruptedException {
        this.id = id;
        CountDownLatch opened = new CountDownLatch(1);
        String url = relayUrl.replaceFirst("^ws", "http") + "?role=stu&userId=" + id + "&classroomId=" + classroomId
                + "&desktopId=" + desktopId;
        socket = CLIENT.newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                opened.countDown();
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                frames.add(JsonParser.parseString(text).getAsJsonObject());
            }
        });
        // Only onOpen counts the latch down, so a refused connection shows up as this 5 s timeout.
        if (!opened.await(5, TimeUnit.SECONDS)) throw new AssertionError("student " + id + " did not connect");
    }

    /** Sends a SocketMessage frame to the teacher (forward 1 to userIds). */
    void sendToTeacher(int type, String data, String createTag, int teacherId) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("data", data);
        o.addProperty("createTag", createTag);
        o.addProperty("forward", 1);
        o.addProperty("userIds", String.valueOf(teacherId));
        socket.send(o.toString());
    }

    /** The data (parsed) of the last frame of that type matching the test, or null. */
    JsonObject last(int type, Predicate<JsonObject> test) {
        // Walks from the newest frame backwards, so the most recent matching frame wins.
        for (int i = frames.size() - 1; i >= 0; i--) {
            JsonObject f = frames.get(i);
            if (f.get("type").getAsInt() != type) continue;
            // data is parsed only when it is a string beginning with a brace. Any other data gives
            // an empty object, so the predicate still runs on it.
            JsonObject data = f.has("data") && !f.get("data").isJsonNull() && f.get("data").getAsString().startsWith("{")
                    ? JsonParser.parseString(f.get("data").getAsString()).getAsJsonObject() : new JsonObject();
            if (test.test(data)) return data;
        }
        return null;
    }

    JsonObject last(int type) {
        return last(type, d -> true);
    }

    int count(int type) {
        int n = 0;
        // Counts frames by type alone, whatever their data.
        for (JsonObject f : frames) if (f.get("type").getAsInt() == type) n++;
        return n;
    }

    void close() {
        socket.close(1000, "bye");
    }
}
