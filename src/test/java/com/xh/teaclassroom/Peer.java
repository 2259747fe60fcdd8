/*
 * Connects one extra WebSocket client to the relay, identified by role, user, classroom and
 * desktop in the query string, and collects every incoming text frame as JSON in an unbounded
 * queue. The constructor blocks until the socket opens. send and sendRaw write frames, next reads
 * frames by type, and close ends the connection. All peers share one OkHttp client.
 */
package com.xh.teaclassroom;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/** The other device of a run: its own WebSocket client on the relay (a student or a teacher). */
public final class Peer {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    public final BlockingQueue<JsonObject> frames = new LinkedBlockingQueue<>();
    private final WebSocket socket;
    private final BlockingQueue<Boolean> opened = new LinkedBlockingQueue<>();

    public Peer(String relayUrl, String role, String userId, String classroomId, String desktopId) throws InterruptedException {
        String url = relayUrl.replaceFirst("^ws", "http") + "?role=" + role + "&userId=" + userId
                + "&classroomId=" + classroomId + "&desktopId=" + desktopId;
        socket = CLIENT.newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                opened.add(true);
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                // Frames are parsed on OkHttp's listener thread; a frame a test reads is removed
                // from this queue.
                frames.add(JsonParser.parseString(text).getAsJsonObject());
            }
        });
        // Waits up to 5 s for onOpen; if it does not come, the constructor throws.
        if (opened.poll(5, TimeUnit.SECONDS) == null) throw new AssertionError("peer did not connect");
    }

    /** Sends a SocketMessage frame: forward 1 = to the users in userIds, 0 = to everyone. */
    public void send(int type, String data, String createTag, int forward, String userIds) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        // data is added as a JSON string, so a JSON payload travels as text inside the frame.
        o.addProperty("data", data);
        o.addProperty("createTag", createTag);
        o.addProperty("forward", forward);
        o.addProperty("userIds", userIds);
        socket.send(o.toString());
    }

    /** The next frame of that type within the time, or null; frames of other types are dropped. */
    public void sendRaw(String text) {
        socket.send(text);
    }

    public JsonObject next(int type, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // Each poll waits only for the time still left: with millis 1000 and a frame of the wrong
        // type at 300 ms, the next poll waits about 700 ms. Frames of the wrong type are consumed,
        // and null is returned when time runs out.
        for (long left = millis; left > 0; left = end - System.currentTimeMillis()) {
            JsonObject f = frames.poll(left, TimeUnit.MILLISECONDS);
            if (f != null && f.get("type").getAsInt() == type) return f;
        }
        return null;
    }

    public void close() {
        // 1000 is the WebSocket normal-closure code.
        socket.close(1000, null);
    }
}
