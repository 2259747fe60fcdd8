package com.xh.xhcore.common.http;

/** Callbacks of the core SDK's requests. */
public class XHRequestCallBack {
    public interface HttpCallBack<T> {
        void success(T result);

        void failed(int errCode, String errMsg);
    }
}
