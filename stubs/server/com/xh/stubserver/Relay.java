// Stand-in for the classroom message relay (the socket server the app's WebSocket client talks to).
package com.xh.stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * A WebSocket server on 127.0.0.1. A client connects with {@code ?userId=&role=tea|stu&classroomId=&desktopId=}.
 * Each text frame is a SocketMessage JSON; its {@code forward} field says where it goes (the app's
 * StartServiceHelper sets it): 0 every other user of the sender's classroom, 1 the users named in
 * {@code userIds} (comma list), 2 the students of the desktop named in {@code userIds}.
 * Messages of the server itself carry createTag "server_tag": 20001 to the older connection when one
 * account connects twice, 10005 / 10006 (data = student id) to the classroom's teacher when a student
 * connects / leaves, 10003 / 10004 (data = teacher id) to the classroom's students when the teacher
 * connects / leaves.
 */
public class Relay {
    public static final int FORWARD_ALL = 0, FORWARD_USERS = 1, FORWARD_DESKTOP = 2;

    static final class Session {
        final String userId, role, classroomId, desktopId;
        final WebSocket socket;
        volatile boolean replaced;

        Session(HttpUrl url, WebSocket socket) {
            this.userId = url.queryParameter("userId");
            this.role = url.queryParameter("role");
            this.classroomId = url.queryParameter("classroomId");
            this.desktopId = url.queryParameter("desktopId");
            this.socket = socket;
        }
    }

    private final MockWebServer server = new MockWebServer();
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    /** Every socket ever opened, replaced ones included, so stop() can close them all. */
    private final List<WebSocket> sockets = new CopyOnWriteArrayList<>();
    /** Every frame the relay has taken in, in arrival order. */
    public final List<String> received = new CopyOnWriteArrayList<>();

    public Relay start() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                HttpUrl url = request.getRequestUrl();
                return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
                    private Session session;

                    @Override
                    public void onOpen(WebSocket webSocket, Response response) {
                        session = new Session(url, webSocket);
                        sockets.add(webSocket);
                        opened(session);
                    }

                    @Override
                    public void onMessage(WebSocket webSocket, String text) {
                        received.add(text);
                        route(session, text);
                    }

                    @Override
                    public void onClosing(WebSocket webSocket, int code, String reason) {
                        webSocket.close(1000, null);
                        closed(session);
                    }

                    @Override
                    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                        closed(session);
                    }
                });
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        return this;
    }

    public String url() {
        return "ws://127.0.0.1:" + server.getPort() + "/ws";
    }

    public void stop() {
        for (WebSocket s : sockets) {
            s.close(1001, "relay stopped");
        }
        sessions.clear();
        sockets.clear();
        try {
            server.shutdown();
        } catch (IOException ignored) {
        }
    }

    /** Number of live (not replaced) sessions of a user. */
    public int online(String userId) {
        int n = 0;
        for (Session s : sessions) {
            if (s.userId != null && s.userId.equals(userId) && !s.replaced) n++;
        }
        return n;
    }

    /** Ends the user's connections from the server side, as a network loss would. */
    public void drop(String userId) {
        for (Session s : sessions) {
            if (s.userId != null && s.userId.equals(userId)) {
                sessions.remove(s);
                s.socket.close(1001, "dropped");
            }
        }
    }

    private synchronized void opened(Session session) {
        for (Session old : sessions) {
            if (old.userId != null && old.userId.equals(session.userId) && !old.replaced) {
                old.replaced = true;
                sessions.remove(old);
                old.socket.send(serverMessage(20001, "同一账号存在多个通道连接"));
            }
        }
        sessions.add(session);
        if ("stu".equals(session.role)) {
            toRole("tea", session.classroomId, serverMessage(10005, session.userId));
        } else {
            toRole("stu", session.classroomId, serverMessage(10003, session.userId));
            // a teacher (re)joining learns which students are online already
            for (Session s : sessions) {
                if ("stu".equals(s.role) && same(s.classroomId, session.classroomId)) {
                    session.socket.send(serverMessage(10005, s.userId));
                }
            }
        }
    }

    private synchronized void closed(Session session) {
        if (session == null || !sessions.remove(session)) return;
        if ("stu".equals(session.role)) {
            toRole("tea", session.classroomId, serverMessage(10006, session.userId));
        } else {
            toRole("stu", session.classroomId, serverMessage(10004, session.userId));
        }
    }

    private void toRole(String role, String classroomId, String frame) {
        for (Session s : sessions) {
            if (role.equals(s.role) && same(s.classroomId, classroomId)) s.socket.send(frame);
        }
    }

    private void route(Session from, String text) {
        JsonObject msg;
        try {
            msg = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        int forward = msg.has("forward") ? msg.get("forward").getAsInt() : FORWARD_ALL;
        String ids = msg.has("userIds") && !msg.get("userIds").isJsonNull() ? msg.get("userIds").getAsString() : "";
        List<String> targets = new ArrayList<>(Arrays.asList(ids.split(",")));
        for (Session s : sessions) {
            if (s == from || !same(s.classroomId, from.classroomId)) continue;
            boolean to;
            if (forward == FORWARD_USERS) {
                to = targets.contains(s.userId);
            } else if (forward == FORWARD_DESKTOP) {
                to = "stu".equals(s.role) && targets.contains(s.desktopId);
            } else {
                to = true;
            }
            if (to) s.socket.send(text);
        }
    }

    /** Sends a server message (createTag server_tag) to every live session of the user; false if none. */
    public boolean sendServerMessage(String userId, int type, String data) {
        boolean sent = false;
        for (Session s : sessions) {
            if (s.userId != null && s.userId.equals(userId) && !s.replaced) {
                s.socket.send(serverMessage(type, data));
                sent = true;
            }
        }
        return sent;
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    private static String serverMessage(int type, String data) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("data", data);
        o.addProperty("createTag", "server_tag");
        return o.toString();
    }
}
