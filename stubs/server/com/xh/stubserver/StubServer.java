// Stand-in for the backend micro-services: one HTTP server on 127.0.0.1 (free port) with shared in-memory state.
package com.xh.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * The backend the app reaches through HttpBusinessBaseReq / XHMicroServer. Each feature area is one
 * handler class registered in start() with one line; handlers keep their data in the shared state
 * below (users, services, and area maps via area()). Seed data goes in through the server itself
 * (POST /stub/...), never as fixed answers. Every request is logged in {@link #requests}.
 */
public class StubServer {

    /** A feature area's URL handlers. */
    public interface Area {
        void register(StubServer server);
    }

    public static final Gson GSON = new Gson();

    /** Users by id (the seeded platform users). */
    public final Map<Long, JsonObject> users = new ConcurrentHashMap<>();
    /** Service discovery: service id -> base address. */
    public final Map<String, String> services = new ConcurrentHashMap<>();
    /** "METHOD path?query" of each request, in arrival order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** The classroom message relay (WebSocket), started and stopped with this server. */
    public final Relay relay = new Relay();
    private final Map<String, Object> areas = new ConcurrentHashMap<>();
    private HttpServer http;

    public StubServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        new StartHandler().register(this);
        new NarratorHandler().register(this);
        new FileHandler().register(this);
        new ReadingHandler().register(this);
        new SyncHandler().register(this);
        new HomeHandler().register(this);
        new CalendarHandler().register(this);
        new PdfMaterialHandler().register(this);
        new NoteHandler().register(this);
        new RecordScreenHandler().register(this);
        new CloudBeanHandler().register(this);
        new TeaClassroomHandler().register(this);
        new RedGreenLightHandler().register(this);
        new QuickChoiceHandler().register(this);
        new EvaluationHandler().register(this);
        new SignHandler().register(this);
        new VoiceAnswerHandler().register(this);
        http.start();
        relay.start();
        return this;
    }

    public void stop() {
        if (http != null) http.stop(0);
        relay.stop();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:port */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    /** An area's state object, made on first use. */
    @SuppressWarnings("unchecked")
    public <T> T area(String name, java.util.function.Supplier<T> make) {
        return (T) areas.computeIfAbsent(name, k -> make.get());
    }

    /** Routes every request under the path prefix to the handler (errors answer 500 with the message). */
    public void handle(String prefix, HttpHandler handler) {
        http.createContext(prefix, ex -> {
            requests.add(ex.getRequestMethod() + " " + ex.getRequestURI());
            try {
                handler.handle(ex);
            } catch (Exception e) {
                send(ex, 500, result(500, String.valueOf(e), null));
            } finally {
                ex.close();
            }
        });
    }

    /** A request whose method and path matched a route; m holds the path's groups. */
    public interface RouteHandler {
        void handle(HttpExchange ex, java.util.regex.Matcher m) throws Exception;
    }

    private final List<Object[]> routes = new CopyOnWriteArrayList<>();

    /**
     * Serves requests by method and full-path pattern, for areas whose URLs share a prefix with other
     * areas' (/api/v1/teachers/{id}/...). Routes are tried in order under one "/" context; a path no
     * route and no longer prefix takes answers 404.
     */
    public synchronized void route(String method, String pathRegex, RouteHandler handler) {
        if (routes.isEmpty()) {
            handle("/", this::routeOrNotFound);
        }
        routes.add(new Object[]{method, java.util.regex.Pattern.compile(pathRegex), handler});
    }

    /** Serves the request from the routes (a prefix area passes on what it does not know); 404 when none matches. */
    public void routeOrNotFound(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        for (Object[] r : routes) {
            java.util.regex.Matcher m = ((java.util.regex.Pattern) r[1]).matcher(path);
            if (r[0].equals(ex.getRequestMethod()) && m.matches()) {
                try {
                    ((RouteHandler) r[2]).handle(ex, m);
                } catch (IOException | RuntimeException e) {
                    throw e;
                } catch (Exception e) {
                    throw new IOException(e);
                }
                return;
            }
        }
        send(ex, 404, result(404, "no such call: " + ex.getRequestMethod() + " " + path, null));
    }

    // ---- helpers for handlers ----

    public static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new LinkedHashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    public static String body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    public static JsonObject jsonBody(HttpExchange ex) throws IOException {
        String b = body(ex);
        return b.isBlank() ? new JsonObject() : JsonParser.parseString(b).getAsJsonObject();
    }

    /** {code, msg, data}. */
    public static JsonObject result(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (data != null) o.add("data", data);
        return o;
    }

    public static void send(HttpExchange ex, int status, JsonElement json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(bytes);
        }
    }

    /** Sends a request to this server (seeding from launcher and tests); returns the answer's text. */
    public String call(String method, String pathAndQuery, String json) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url() + pathAndQuery).openConnection();
        c.setRequestMethod(method);
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream o = c.getOutputStream()) {
                o.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = c.getResponseCode();
        try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
            return in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
