/*
 * Unpacks a zip-format course package on a new background thread per call. It creates the target
 * folder and checks that each entry resolves inside that folder. Files are copied in 8 KiB blocks,
 * and every change in the whole-percent count of finished entries is posted. All observer calls go
 * through one main-thread Handler: progress while unpacking, then the folder path when finished,
 * or an error on an IOException.
 */
package com.xh.player.util;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks a course package (.cwp, a zip archive) into a folder on a background thread. The
 * observer is called on the main thread: progress in percent of entries, then the folder, or an
 * error.
 */
public class UnZipCwpUtil {
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * The holder class makes the single instance only when getInstance is first called.
     */
    private static class Holder {
        private static final UnZipCwpUtil INSTANCE = new UnZipCwpUtil();
    }

    public static UnZipCwpUtil getInstance() {
        return Holder.INSTANCE;
    }

    public void unZip(String srcPath, String destDir, UnZipCwpObserver observer) {
        // Each call starts its own thread; calls are not queued, so two unpackings can run at
        // once.
        new Thread(() -> {
            try {
                unZipNow(srcPath, destDir, observer);
                post(() -> observer.onUnZipCwpComplete(destDir));
            } catch (IOException e) {
                e.printStackTrace();
                post(observer::onUnZipCwpError);
            }
        }, "UnZipCwp").start();
    }

    private void unZipNow(String srcPath, String destDir, UnZipCwpObserver observer) throws IOException {
        File dest = new File(destDir);
        if (!dest.exists() && !dest.mkdirs()) {
            throw new IOException("cannot create " + destDir);
        }
        // The separator is appended so that a sibling folder sharing the prefix fails the check.
        // "/data/c2/x" does not start with "/data/c/".
        String destCanonical = dest.getCanonicalPath() + File.separator;
        try (ZipFile zip = new ZipFile(srcPath)) {
            // At least 1, so an archive with no entries does not divide by zero.
            int total = Math.max(1, zip.size());
            int done = 0;
            int lastPercent = -1;
            java.util.Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(dest, entry.getName());
                // An entry must not climb out of the folder ("../x").
                if (!out.getCanonicalPath().startsWith(destCanonical)) {
                    throw new IOException("bad entry " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    File parent = out.getParentFile();
                    if (parent != null) {
                        parent.mkdirs();
                    }
                    try (InputStream in = new BufferedInputStream(zip.getInputStream(entry));
                         OutputStream os = new FileOutputStream(out)) {
                        byte[] buf = new byte[8192];
                        int n;
                        // Copies until read returns -1 at the end of the entry.
                        while ((n = in.read(buf)) > 0) {
                            os.write(buf, 0, n);
                        }
                    }
                }
                done++;
                // With 3 entries the posted values are 33, 66 and 100; a repeated value is not
                // posted again.
                int percent = done * 100 / total;
                if (percent != lastPercent) {
                    lastPercent = percent;
                    post(() -> observer.onUnZipCwpProcess(percent));
                }
            }
        }
    }

    private void post(Runnable r) {
        mMainHandler.post(r);
    }

    public interface UnZipCwpObserver {
        void onUnZipCwpError();

        void onUnZipCwpComplete(String decompressPath);

        void onUnZipCwpProcess(int progress);
    }
}
