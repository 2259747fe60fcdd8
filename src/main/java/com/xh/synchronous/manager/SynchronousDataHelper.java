/*
 * Broadcasts detail open and close events of choice and completion syncs from the teacher to all
 * connected students over the socket service. Each public method maps to one message type and goes
 * through send. send builds the message, attaches the detail bean only when one is given, and
 * hands it to the teacher-to-all send.
 */
package com.xh.synchronous.manager;

import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.SynCommonDetailBean;
import com.xh.ws.socketrelation.bean.SocketMessage;

/**
 * Tells students that the teacher opened or closed a question detail during a choice (118/119) or
 * completion (120/121) sync.
 */
public class SynchronousDataHelper {
    public static final int CHOICE_DETAIL = 118;
    public static final int CHOICE_DETAIL_REMOVE = 119;
    public static final int COMPLETION_DETAIL = 120;
    public static final int COMPLETION_DETAIL_REMOVE = 121;
    private static final SynchronousDataHelper INSTANCE = new SynchronousDataHelper();

    public static SynchronousDataHelper getInstance() {
        return INSTANCE;
    }

    private void send(int type, Object bean) {
        SocketMessage message = new SocketMessage();
        message.setMessageType(type);
        // Remove messages pass null, so they carry only their type and no data bean.
        if (bean != null) message.setDataBean(bean);
        message.setMessageCreateByWwz();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(message);
    }

    public void sendStartSynChoiceDetail(SynCommonDetailBean.SynStartDetailBean bean) {
        send(CHOICE_DETAIL, bean);
    }

    public void teaSendChoiceDetailRemove() {
        send(CHOICE_DETAIL_REMOVE, null);
    }

    public void sendStartSynCompletionDetail(SynCommonDetailBean.SynStartDetailBean bean) {
        send(COMPLETION_DETAIL, bean);
    }

    public void teaSendCompletionDetailRemove() {
        send(COMPLETION_DETAIL_REMOVE, null);
    }
}
