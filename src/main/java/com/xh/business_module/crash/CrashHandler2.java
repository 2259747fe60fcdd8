package com.xh.business_module.crash;

import android.content.Context;

import com.xh.common.log.HLog;
import com.xh.xhcore.common.util.XHSPUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Uncaught-exception handler: writes the stack to crash/last_crash.txt in the app's files, marks
 * the exit as a crash (readLastExitIsExceptionExit() reads and clears the mark once) and hands
 * the exception on to the previous handler.
 */
public class CrashHandler2 implements Thread.UncaughtExceptionHandler {
    public static final String KEY_EXCEPTION_EXIT = "last_exit_exception";
    private static final CrashHandler2 INSTANCE = new CrashHandler2();
    private Thread.UncaughtExceptionHandler previous;
    private Context context;

    public static CrashHandler2 getInstance() { return INSTANCE; }

    public void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            previous = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    /** True once after a run that ended in an uncaught exception. */
    public boolean readLastExitIsExceptionExit() {
        boolean crashed = XHSPUtil.get(KEY_EXCEPTION_EXIT, false);
        if (crashed) XHSPUtil.put(KEY_EXCEPTION_EXIT, false);
        return crashed;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        try {
            XHSPUtil.put(KEY_EXCEPTION_EXIT, true);
            File dir = new File(context.getFilesDir(), "crash");
            if (dir.exists() || dir.mkdirs()) {
                try (PrintWriter w = new PrintWriter(new FileWriter(new File(dir, "last_crash.txt")))) {
                    w.println("thread " + t.getName());
                    e.printStackTrace(w);
                }
            }
        } catch (Exception ex) {
            HLog.e("CrashHandler2", "could not record crash: " + ex);
        }
        if (previous != null) previous.uncaughtException(t, e);
    }
}
