package com.xh.common.base;

import android.app.Activity;

/** Life events of a BaseActivity: what is one of the BaseActivity.LIFE_* values (7 = destroyed). */
public interface OnActivityLifeListener {
    void onLifeCall(Activity activity, int what);
}
