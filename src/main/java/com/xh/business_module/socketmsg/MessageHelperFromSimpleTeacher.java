package com.xh.business_module.socketmsg;

/**
 * Messages a teacher sent with createTag simple_tea, received on the student side.
 */
public class MessageHelperFromSimpleTeacher extends BaseSocketMsgHelper<MessageHelperFromSimpleTeacher.OnMessageHandlerListener> {

    private static final MessageHelperFromSimpleTeacher INSTANCE = new MessageHelperFromSimpleTeacher();

    public static MessageHelperFromSimpleTeacher getInstance() {
        return INSTANCE;
    }

    /** Returns true when the message was handled. */
    public interface OnMessageHandlerListener extends BaseSocketMsgHelper.Handler {
    }
}
