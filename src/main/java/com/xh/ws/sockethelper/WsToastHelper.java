package com.xh.ws.sockethelper;

import android.text.TextUtils;

import com.xh.common.util.ToastUtils;

/**
 * Tells the student why the running page closes when the channel breaks.
 */
public class WsToastHelper {
    private static final WsToastHelper INSTANCE = new WsToastHelper();

    public static WsToastHelper getInstance() {
        return INSTANCE;
    }

    /** "teacher_outline_action": the teacher went offline; otherwise this device lost the connection. */
    public void showToastStuUnConnect(String action) {
        ToastUtils.showShort(TextUtils.equals(action, "teacher_outline_action") ? "老师已离线" : "网络已断开，请检查网络");
    }
}
