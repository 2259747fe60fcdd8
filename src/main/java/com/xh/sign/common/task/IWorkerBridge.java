package com.xh.sign.common.task;

/**
 * Connects a worker to the one who feeds it (fetcher) and receives its result (callback).
 */
public interface IWorkerBridge<F, C> {
    void onWorkerCallback(C callback);
}
