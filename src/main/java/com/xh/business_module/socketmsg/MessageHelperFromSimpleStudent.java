package com.xh.business_module.socketmsg;

/**
 * Messages a student sent with createTag simple_stu, received on the teacher side.
 */
public class MessageHelperFromSimpleStudent extends BaseSocketMsgHelper<MessageHelperFromSimpleStudent.OnMessageHandlerListener> {

    private static final MessageHelperFromSimpleStudent INSTANCE = new MessageHelperFromSimpleStudent();

    public static MessageHelperFromSimpleStudent getInstance() {
        return INSTANCE;
    }

    /** Returns true when the message was handled. */
    public interface OnMessageHandlerListener extends BaseSocketMsgHelper.Handler {
    }
}
