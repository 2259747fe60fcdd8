package com.xh.business_module.glide.observer;

import android.graphics.Bitmap;

/** Result of an image load through SmartGlideUtil. */
public interface ILoadResultObserver {
    void onLoadFailed(String msg);

    void onLoadSuccess(Bitmap resource, Object... params);
}
