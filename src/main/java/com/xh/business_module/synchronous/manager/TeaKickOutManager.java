/*
 * Watches server messages for the kick-out code and, when it arrives, shows a one-button notice
 * dialog. init registers a listener with MessageHandleForServerHelper and clear removes that same
 * listener object, so the two calls should be paired. The handler returns true only for
 * HandleSocketMsgHelper.SERVER_KICK_OUT and false for every other type.
 */
package com.xh.business_module.synchronous.manager;

import com.xh.business_module.socketmsg.HandleSocketMsgHelper;
import com.xh.business_module.socketmsg.MessageHandleForServerHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ViewHandler;
import com.xh.ws.socketrelation.bean.SocketMessage;

public class TeaKickOutManager {

    private final String TAG = "TeaKickOutManager";

    private static TeaKickOutManager instance = null;

    private TeaKickOutManager() {
    }

    public static TeaKickOutManager getInstance() {
        if (instance == null) {
            instance = new TeaKickOutManager();
        }
        return instance;
    }

    /**
     * Kept as one field so that clear removes exactly the object init registered; a new lambda
     * would not match on removal.
     */
    private MessageHandleForServerHelper.OnMessageHandlerListener mOnMessageHandlerListener = (SocketMessage message) -> {
        int code = message.getType();
        // 同一账号存在多个通道连接
        if (code == HandleSocketMsgHelper.SERVER_KICK_OUT) {
            HLog.d(TAG, "老师存在通道多连接，弹窗提示老师退出 code： " + code + " data: " + message.getData());
            // The dialog is handed to ViewHandler.runOnMain instead of being shown directly inside
            // the handler.
            ViewHandler.runOnMain(this::showKickOutDialog);
            return true;
        }
        return false;
    };

    private void showKickOutDialog() {
        CommonDialogHelper.getInstance()
                .setMsgContent("账号异地登录,请注销平台重新登录")
                .setFirstButtonText("确定")
                .setContentSize(18)
                .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                        // The confirm button only logs. No logout or app exit is performed here.
                        HLog.d(TAG, "多通道连接，提示用户直接退出应用");
                    }

                    @Override
                    public void secButtonClick() {

                    }
                }).showSingleDialog(false);
    }

    public void init() {
        MessageHandleForServerHelper.getInstance().addOnMessageHandlerListener(mOnMessageHandlerListener);
    }

    public void clear() {
        MessageHandleForServerHelper.getInstance().removeOnMessageHandlerListener(mOnMessageHandlerListener);
    }
}
