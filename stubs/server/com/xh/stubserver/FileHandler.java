/*
 * Keeps uploaded bodies in memory under a key of a rising counter and the name, with characters
 * outside letters, digits, dot, underscore and dash replaced. The upload answers with a URL built
 * from the request's Host header, and GET on that URL serves the bytes back. Empty uploads get
 * code 400 inside a 200 response, and other requests get 404.
 */
package com.xh.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * File service of the stub backend: POST /api/v1/file/upload?name=x stores the body and answers
 * {code:200, data:["http://host/files/{id}/x"]}; GET /files/{id}/x returns the stored bytes (404 when unknown).
 */
public class FileHandler implements HttpHandler, StubServer.Area {
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(1);

    @Override
    public void register(StubServer server) {
        FileHandler state = server.area("files", () -> this);
        server.handle("/api/v1/file/", state);
        server.handle("/files/", state);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.equals("/api/v1/file/upload") && ex.getRequestMethod().equals("POST")) {
            String name = NarratorHandler.query(ex.getRequestURI().getRawQuery()).getOrDefault("name", "file");
            name = name.replaceAll("[^A-Za-z0-9._-]", "_");
            byte[] data;
            try (InputStream in = ex.getRequestBody()) {
                data = in.readAllBytes();
            }
            if (data.length == 0) {
                send(ex, 200, "application/json; charset=utf-8",
                        "{\"code\":400,\"msg\":\"empty file\"}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String key = ids.incrementAndGet() + "/" + name;
            files.put(key, data);
            String host = ex.getRequestHeaders().getFirst("Host");
            String url = "http://" + host + "/files/" + key;
            send(ex, 200, "application/json; charset=utf-8",
                    ("{\"code\":200,\"msg\":\"success\",\"data\":[\"" + url + "\"]}").getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (path.startsWith("/files/") && ex.getRequestMethod().equals("GET")) {
            byte[] data = files.get(path.substring("/files/".length()));
            if (data == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/octet-stream", data);
            }
            return;
        }
        send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }
}
