package com.xh.common.log;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Operation log: log() also appends the line to operation.log under OperationFileHelper.logPath. */
public class ZhLog {
    private static final String TAG = "ZhLog";

    public static void log(String msg) {
        HLog.d(TAG, msg);
        String dir = OperationFileHelper.logPath;
        // With no folder set, the message goes to logcat only.
        if (dir == null) return;
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) return;
        // A new formatter on each call avoids sharing a SimpleDateFormat across threads, since
        // that class is not thread-safe.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
        // The class lock keeps appends from different threads from interleaving in the file.
        synchronized (ZhLog.class) {
            try (FileWriter w = new FileWriter(new File(folder, "operation.log"), true)) {
                w.write(time + " " + msg + "\n");
            } catch (Exception e) {
                HLog.e(TAG, "write failed: " + e);
            }
        }
    }

    /**
     * Logcat only; nothing is written to operation.log.
     */
    public static void logNoToSave(String msg) { HLog.d(TAG, msg); }
}
