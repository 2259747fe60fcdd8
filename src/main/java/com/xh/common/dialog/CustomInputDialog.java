package com.xh.common.dialog;

import android.content.Context;

/**
 * 带输入框的对话框: 内容视图由调用方在 show() 之后放进 window; 输入法可弹出。
 */
public class CustomInputDialog extends BaseDialog {

    public CustomInputDialog(Context context) {
        super(context);
    }
}
