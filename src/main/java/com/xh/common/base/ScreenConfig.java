package com.xh.common.base;

import com.xh.xhcore.common.util.XHSPUtil;

/** Screen options; the PDF gesture toggle shows only when "show_wx_qr_code" is set. */
public class ScreenConfig {
    public static boolean isShowWxQrCode() {
        return XHSPUtil.get("show_wx_qr_code", false);
    }
}
