package com.xh.sign.common.task;

/**
 * Cancel flag shared by the workers of one page.
 */
public class WorkerCancellation {
    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
