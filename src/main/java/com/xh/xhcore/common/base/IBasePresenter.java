package com.xh.xhcore.common.base;

/** Marker of an MVP presenter. */
public interface IBasePresenter {
}
