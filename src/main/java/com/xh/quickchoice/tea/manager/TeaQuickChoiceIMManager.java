/*
 * Singleton that connects socket traffic and in-app messages for the teacher's quick choice. init
 * stores the manager and an Action, then registers a server listener and an in-app listener;
 * clearAll unregisters both and drops the manager. Server messages of type 140001 are re-posted
 * in-app as ACTION_SUBMIT_ANSWER. Recovery actions of kind 5 and a true "teacher_connbax_status"
 * message both call Action.recovery.
 */
package com.xh.quickchoice.tea.manager;

import android.text.TextUtils;

import com.xh.business_module.desktophelper.KeepSyncManager;
import com.xh.business_module.socketmsg.MessageHandleForServerHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.ws.socketrelation.bean.SocketMessage;

/**
 * 教师端快速选择消息管理类，转发学生提交的答案并处理恢复推送。
 */
public class TeaQuickChoiceIMManager {
    final static private String TAG = "TeaQuickWriteIMManager";
    private TeaQuickChoiceManager mStuQuickWriteManger;
    private Action choiceAction;


    /**
     * recovery receives the account IDs to resend to, or an empty string after a connection status
     * update. It is package-private, so implementations must live in this package.
     */
    public static abstract class Action{
        abstract void recovery(String accounts);
    }

    /**
     * volatile lets the double-checked lock in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile TeaQuickChoiceIMManager instance;
    static TeaQuickChoiceIMManager getInstance(){
        if (instance == null){
            synchronized (TeaQuickChoiceIMManager.class){
                if (instance == null){
                    instance = new TeaQuickChoiceIMManager();
                }
            }
        }
        return instance;
    }

    private TeaQuickChoiceIMManager(){
    }

    /**
     * Must run before any matching message arrives, because the in-app listener calls choiceAction
     * without a null check.
     */
    public void init(TeaQuickChoiceManager manager, Action choiceAction){
        HLog.d(TAG, "init: ");
        this.mStuQuickWriteManger = manager;
        this.choiceAction = choiceAction;
        MessageHandleForServerHelper.getInstance().addOnMessageHandlerListener(serverMessageListener);
        ContextMessage.addMessageListener(msgListener);
    }

    public void clearAll(){
        HLog.d(TAG, "clearAll: ");
        // choiceAction is kept, but it cannot be reached once msgListener is removed.
        mStuQuickWriteManger = null;
        MessageHandleForServerHelper.getInstance().removeOnMessageHandlerListener(serverMessageListener);
        ContextMessage.removeMessageListener(msgListener);
    }

    private MessageHandleForServerHelper.OnMessageHandlerListener serverMessageListener = new MessageHandleForServerHelper.OnMessageHandlerListener() {
        @Override
        public boolean onMessageHandler(SocketMessage socketMessage) {
            // The payload is forwarded unchanged. Every other server message type passes through
            // untouched.
            if(socketMessage.getType() == 140001){
                HLog.d(TAG, " data: " + socketMessage.getData().toString());
                ContextMessage.sendMsg("ACTION_SUBMIT_ANSWER", socketMessage.getData());
            }
            return false;
        }
    };

    private ContextMessage.IMessageListener msgListener = new ContextMessage.IMessageListener() {
        @Override
        public void onMessage(String action, Object object) {
            if (KeepSyncManager.isRecoverAction(action, 5)) {
                String accounts = KeepSyncManager.getRecoverActionUserIds(object);
                // Recovery requests with no account IDs are ignored.
                if (!TextUtils.isEmpty(accounts)) {
                    choiceAction.recovery(accounts);
                }
            } else if (action.equals("teacher_connbax_status") && (boolean) object){
                choiceAction.recovery("");
            }
        }
    };
}
