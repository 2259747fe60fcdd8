package com.xh.business_module.socketmsg;

import com.xh.common.log.HLog;
import com.xh.ws.socketrelation.bean.SocketMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listener list shared by the three socket message helpers. Every listener sees the message; the result
 * says whether one of them took it (then HandleSocketMsgHelper does no default routing for it).
 */
public class BaseSocketMsgHelper<L extends BaseSocketMsgHelper.Handler> {

    public interface Handler {
        boolean onMessageHandler(SocketMessage message);
    }

    private final List<L> listeners = new CopyOnWriteArrayList<>();

    public void addOnMessageHandlerListener(L listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnMessageHandlerListener(L listener) {
        listeners.remove(listener);
    }

    boolean dispatch(SocketMessage message) {
        boolean taken = false;
        for (L listener : listeners) {
            try {
                taken |= listener.onMessageHandler(message);
            } catch (RuntimeException e) {
                HLog.e(getClass().getSimpleName(), "listener failed on type " + message.getType() + ": " + e);
            }
        }
        return taken;
    }
}
