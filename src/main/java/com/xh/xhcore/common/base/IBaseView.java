package com.xh.xhcore.common.base;

/** Marker of an MVP view. */
public interface IBaseView {
}
