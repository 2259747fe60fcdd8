package com.xh.common.listener;

/** Back-press hook: returns true when it consumed the press. */
public interface Interpolator {
    boolean interpolator();
}
