/*
 * Reports whether the device is offline from ConnectivityManager's active network and shows a
 * toast when it is; callers continue only on false.
 */
package com.xh.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** 网络检查: 无网络时提示并返回 true。 */
public class NetWorkCheckHelper {
    private static final NetWorkCheckHelper INSTANCE = new NetWorkCheckHelper();

    public static NetWorkCheckHelper getInstance() {
        return INSTANCE;
    }

    /** True (and a toast) when there is no connected network. */
    public boolean noNetWorkCheck() {
        ConnectivityManager cm = (ConnectivityManager) Utils.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and a missing active network both count as no network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            ToastUtils.showShort("网络不可用，请检查网络");
            return true;
        }
        return false;
    }
}
