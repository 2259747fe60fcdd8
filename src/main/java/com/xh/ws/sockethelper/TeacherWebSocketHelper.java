/*
 * Keeps a single OkHttp WebSocket for the device and tracks whether it is up. connect and
 * disconnect set the wanted flag under the object lock. open builds the address with role and ids
 * and stores the socket at once, so a second connect while opening does nothing. Listener
 * callbacks arrive on OkHttp threads and check that their socket is still the current one before
 * lost or changed act; lost schedules reconnect on the timer thread.
 */
package com.xh.ws.sockethelper;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.ws.socketrelation.wshelper.WsServiceHelper;
import com.xh.xhcore.common.util.XHSPUtil;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The one classroom socket of this device (teacher or student role): an OkHttp WebSocket to the
 * relay named by the setting {@link #SP_WS_URL}. It pings to keep alive, reconnects after a loss
 * (0.5 s, doubling up to 8 s) until {@link #disconnect()}, and hands every received text frame to
 * WsServiceHelper.
 */
public class TeacherWebSocketHelper {
    private static final String TAG = "TeacherWebSocketHelper";
    public static final String SP_WS_URL = "ws_server_url";
    public static final String DEFAULT_WS_URL = "ws://127.0.0.1:9602/ws";
    private static final TeacherWebSocketHelper INSTANCE = new TeacherWebSocketHelper();

    private final OkHttpClient client = new OkHttpClient.Builder().pingInterval(10, TimeUnit.SECONDS).build();
    /**
     * One daemon thread runs the delayed reconnects, so it does not keep the process alive.
     */
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "ws-reconnect");
        t.setDaemon(true);
        return t;
    });
    private WebSocket socket;
    private volatile boolean online;
    private volatile boolean wanted;
    private volatile boolean student;
    /**
     * Count of losses since the last successful open; reset in onOpen.
     */
    private int retry;

    public static TeacherWebSocketHelper getInstance() {
        return INSTANCE;
    }

    /** Opens the connection for the current classroom (no-op while one is open or opening). */
    public synchronized void connect(boolean isStudent) {
        wanted = true;
        student = isStudent;
        if (socket == null) {
            open();
        }
    }

    /** Closes the connection and stops reconnecting. */
    public synchronized void disconnect() {
        wanted = false;
        WebSocket s = socket;
        // socket is cleared before close, so the listener's lost sees a stale socket and schedules
        // no reconnect.
        socket = null;
        if (s != null) {
            s.close(1000, "bye");
            // Reports offline whenever a socket existed, even one still opening.
            changed(false);
        }
    }

    /** Only whether the relay is reached, whatever the classroom state. */
    public boolean checkOnlineOnly() {
        return online;
    }

    public boolean isStudent() {
        return student;
    }

    /** Sends one frame; false when there is no open connection. */
    public boolean send(String frame) {
        WebSocket s = socket;
        // Needs both a socket and the online flag, so frames sent while the socket is still
        // opening are dropped and logged, not queued.
        boolean sent = s != null && online && s.send(frame);
        if (!sent) {
            HLog.e(TAG, "not sent (offline): " + frame);
        }
        return sent;
    }

    /** The server closed this account's session because it connected elsewhere: do not come back. */
    public void onKickedOut() {
        disconnect();
    }

    private void open() {
        String base = XHSPUtil.get(SP_WS_URL, DEFAULT_WS_URL);
        // HttpUrl only parses http and https, so ws becomes http and wss becomes https; OkHttp
        // accepts these schemes for a WebSocket request.
        HttpUrl http = HttpUrl.parse(base.replaceFirst("^ws", "http"));
        if (http == null) {
            HLog.e(TAG, "bad socket address " + base);
            // No socket is stored here, so nothing schedules a retry; only a later connect tries
            // again.
            return;
        }
        HttpUrl.Builder url = http.newBuilder();
        if (student) {
            StudentClassRoomConfig config = StudentClassRoomConfig.getInstance();
            url.addQueryParameter("role", "stu")
                    .addQueryParameter("userId", String.valueOf(config.getStudentId()))
                    .addQueryParameter("classroomId", String.valueOf(config.getClassRoomId()))
                    .addQueryParameter("desktopId", String.valueOf(config.getCurrentClassRoomDeskTopId()));
        } else {
            ClassRoomConfig config = ClassRoomConfig.getInstance();
            url.addQueryParameter("role", "tea")
                    .addQueryParameter("userId", String.valueOf(config.getUserId()))
                    .addQueryParameter("classroomId", String.valueOf(config.getClassRoomId()))
                    .addQueryParameter("desktopId", String.valueOf(config.getBeginClassRoomDeskTopId()));
        }
        socket = client.newWebSocket(new Request.Builder().url(url.build()).build(), new Listener());
    }

    private synchronized void lost(WebSocket ws) {
        // Callbacks of an old socket, after disconnect or a newer open, are ignored.
        if (ws != socket) {
            return;
        }
        socket = null;
        if (online) {
            changed(false);
        }
        if (wanted) {
            // The delay is 500 ms shifted by the retry count capped at 4: 500, 1000, 2000, 4000,
            // then 8000 ms from the fifth loss on. The cap also keeps the shift from overflowing.
            long delay = Math.min(8000L, 500L << Math.min(retry++, 4));
            timer.schedule(this::reconnect, delay, TimeUnit.MILLISECONDS);
        }
    }

    private synchronized void reconnect() {
        // Skips the attempt if disconnect ran meanwhile or connect already opened a socket.
        if (wanted && socket == null) {
            open();
        }
    }

    private void changed(boolean isOnline) {
        online = isOnline;
        HLog.d(TAG, (student ? "student" : "teacher") + " socket online=" + isOnline);
        // A student gets only the offline event; a teacher gets the status both ways, plus a lost
        // event when offline.
        if (student) {
            if (!isOnline) {
                ContextMessage.sendMsg("update_student_noconnection_status", null);
            }
        } else {
            ContextMessage.sendMsg("teacher_connbax_status", isOnline);
            if (!isOnline) {
                ContextMessage.sendMsg("action_teacher_connect_lost", null);
            }
        }
    }

    private class Listener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            synchronized (TeacherWebSocketHelper.this) {
                if (webSocket != socket) {
                    return;
                }
                // A successful open restarts the backoff at 500 ms.
                retry = 0;
                changed(true);
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            if (student) {
                WsServiceHelper.getInstance().doHandleStudentSocketMsgService(text);
            } else {
                WsServiceHelper.getInstance().doHandleTeacherSocketMsgService(text);
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            // Answers the server's close at once and treats it like a failure, so a wanted
            // connection is reopened.
            webSocket.close(1000, null);
            lost(webSocket);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            HLog.e(TAG, "socket failure: " + t);
            lost(webSocket);
        }
    }
}
