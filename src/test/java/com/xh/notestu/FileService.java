package com.xh.notestu;

import com.xh.stubserver.FileHandler;
import com.xh.stubserver.StubServer;

/** Makes sure the stub backend serves its file upload (when the server does not register it itself). */
public final class FileService {
    private FileService() {
    }

    public static void ensure(StubServer server) {
        try {
            String probe = server.call("POST", "/api/v1/file/upload?name=probe.txt", "x");
            if (probe.contains("\"code\":200")) {
                return;
            }
        } catch (Exception ignored) {
            // not served yet
        }
        FileHandler files = new FileHandler();
        server.handle("/api/v1/file/upload", files);
        server.handle("/files/", files);
    }
}
