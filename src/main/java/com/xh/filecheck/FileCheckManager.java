package com.xh.filecheck;

import android.graphics.BitmapFactory;

import com.xh.common.log.HLog;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Checks downloaded cache files in the background: an image file (type 1) that cannot be decoded
 * is deleted, so the next load fetches it again. At most MAX_PENDING checks wait at a time.
 */
public class FileCheckManager {
    public static final int TYPE_IMAGE = 1;
    private static final int MAX_PENDING = 20;
    private static final String TAG = "FileCheckManager";
    private static final FileCheckManager INSTANCE = new FileCheckManager();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final AtomicInteger pending = new AtomicInteger();

    public static FileCheckManager getInstance() {
        return INSTANCE;
    }

    public boolean canPut() {
        return pending.get() < MAX_PENDING;
    }

    public void put(int type, String path, String url) {
        pending.incrementAndGet();
        worker.execute(() -> {
            try {
                check(type, path, url);
            } finally {
                pending.decrementAndGet();
            }
        });
    }

    /** True when the file is usable. */
    public static boolean check(int type, String path, String url) {
        File file = new File(path);
        if (!file.isFile()) {
            return false;
        }
        if (type == TYPE_IMAGE) {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, o);
            if (o.outWidth <= 0 || o.outHeight <= 0) {
                HLog.e(TAG, "broken image of " + url + ", deleted: " + file.delete());
                return false;
            }
        }
        return true;
    }
}
