package com.xh.common.util;

import com.xh.common.log.HLog;

/**
 * One background job: call() runs on Utils.mostExecutor, onResult() on the main thread with its
 * value; onError() on the main thread when call() throws.
 */
public abstract class AbstractRxAsyncTask<T> {

    protected abstract T call();

    protected void onResult(T result) {
    }

    protected void onError(Throwable e) {
        HLog.e("AbstractRxAsyncTask", String.valueOf(e));
    }

    public void execute() {
        Utils.mostExecutor.execute(() -> {
            try {
                T value = call();
                Utils.sHandler.post(() -> onResult(value));
            } catch (Throwable e) {
                Utils.sHandler.post(() -> onError(e));
            }
        });
    }
}
