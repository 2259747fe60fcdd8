package com.xh.business_module.socketmsg;

/**
 * Messages the server itself sends (createTag server_tag): 20001, 10005, 10006, 140001 ...
 */
public class MessageHandleForServerHelper extends BaseSocketMsgHelper<MessageHandleForServerHelper.OnMessageHandlerListener> {

    private static final MessageHandleForServerHelper INSTANCE = new MessageHandleForServerHelper();

    public static MessageHandleForServerHelper getInstance() {
        return INSTANCE;
    }

    /** Returns true when the message was handled. */
    public interface OnMessageHandlerListener extends BaseSocketMsgHelper.Handler {
    }
}
