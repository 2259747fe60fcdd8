package com.xh.xhcore.common.base;

/** Base MVP presenter: holds its view from attach() until detach(). */
public class XhBasePresenter<V> {
    protected V mView;

    public XhBasePresenter() {
    }

    public XhBasePresenter(V view) {
        this.mView = view;
    }

    public void attach(V view) {
        this.mView = view;
    }

    public void detach() {
        this.mView = null;
    }

    public V getView() {
        return mView;
    }
}
