package com.xh.sign.common.task;

import com.xh.common.util.Utils;

import java.lang.ref.WeakReference;

/**
 * Runs onExecuteAsyncTask on a worker thread; maybeAsyncCallback hands the result to the bridge on
 * the main thread unless the work was cancelled or the bridge is gone (held weakly).
 */
public abstract class AbstractWeakWorker<F, C, B extends IWorkerBridge<F, C>> {
    private final WeakReference<B> mBridge;
    private final WorkerCancellation mCancellation;

    public AbstractWeakWorker(B bridge, WorkerCancellation cancellation) {
        mBridge = new WeakReference<>(bridge);
        mCancellation = cancellation;
    }

    protected abstract void onExecuteAsyncTask(F fetcher);

    public void execute(F fetcher) {
        Utils.mostExecutor.execute(() -> onExecuteAsyncTask(fetcher));
    }

    protected void maybeAsyncCallback(C callback) {
        if (mCancellation != null && mCancellation.isCancelled()) {
            return;
        }
        Utils.sHandler.post(() -> {
            B bridge = mBridge.get();
            if (bridge != null && (mCancellation == null || !mCancellation.isCancelled())) {
                bridge.onWorkerCallback(callback);
            }
        });
    }
}
