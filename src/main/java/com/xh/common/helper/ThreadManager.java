package com.xh.common.helper;

import com.xh.common.util.Utils;

/** Runs short background jobs on the shared pool. */
public class ThreadManager {
    private static final ThreadManager INSTANCE = new ThreadManager();

    public static ThreadManager getInstance() { return INSTANCE; }

    public void execute(Runnable r) {
        Utils.mostExecutor.execute(r);
    }
}
