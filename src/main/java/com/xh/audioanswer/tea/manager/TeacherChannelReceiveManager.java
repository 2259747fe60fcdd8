/*
 * Routes teacher-side audio-answer events from three sources to one IAudioMessageListener.
 * App-level ContextMessage broadcasts carry reconnect and download-finished actions, student
 * socket messages of types 1101 to 1103 arrive as JSON and are parsed into beans, and server
 * socket messages report a student going offline. init registers all three handlers and clearAll
 * unregisters them and drops the listener, so the two calls pair up around the manager's active
 * period. Each handler forwards to whichever listener is set at that moment and skips the callback
 * when none is set.
 */
package com.xh.audioanswer.tea.manager;

import android.text.TextUtils;

import com.xh.audioanswer.stu.bean.channel.AskPlayBean;
import com.xh.audioanswer.stu.bean.channel.AudioAnswerRecordStateBean;
import com.xh.audioanswer.stu.bean.channel.SubmitAudioAnswerBean;
import com.xh.audioanswer.tea.bean.AudioAnswerDownloadBean;
import com.xh.business_module.desktophelper.KeepSyncManager;
import com.xh.business_module.socketmsg.HandleSocketMsgHelper;
import com.xh.business_module.socketmsg.MessageHandleForServerHelper;
import com.xh.business_module.socketmsg.MessageHelperFromSimpleStudent;
import com.xh.common.log.LLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.ToastUtils;
import com.xh.ws.socketrelation.bean.SocketMessage;

import java.util.Vector;

public class TeacherChannelReceiveManager {
    private final static String TAG = TeacherChannelReceiveManager.class.getSimpleName();

    /**
     * volatile makes the double-checked locking in getInstance work, so another thread cannot see
     * a partly constructed instance.
     */
    private static volatile TeacherChannelReceiveManager instance = null;

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each constructing an instance.
     */
    public static TeacherChannelReceiveManager getInstance() {
        if (instance == null) {
            synchronized (TeacherChannelReceiveManager.class) {
                if (instance == null) {
                    instance = new TeacherChannelReceiveManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only one listener is held, so each set replaces the previous one; it stays null until set,
     * which is why every handler checks it first.
     */
    private IAudioMessageListener mAudioMessageListener;

    private TeacherChannelReceiveManager() {

    }

    /**
     * The three handler fields are initialised when the instance is constructed, so they are
     * already non-null when registered here.
     */
    public void init() {
        ContextMessage.addMessageListener(mMessageListener);
        MessageHelperFromSimpleStudent.getInstance().addOnMessageHandlerListener(mMessageHandlerListener);
        MessageHandleForServerHelper.getInstance().addOnMessageHandlerListener(mServerMessageListener);
    }

    /**
     * Removes the same handler instances that init added; clearing the listener means any message
     * still in flight reaches no callback.
     */
    public void clearAll() {
        ContextMessage.removeMessageListener(mMessageListener);
        if (mAudioMessageListener != null) {
            mAudioMessageListener = null;
        }
        MessageHelperFromSimpleStudent.getInstance().removeOnMessageHandlerListener(mMessageHandlerListener);
        MessageHandleForServerHelper.getInstance().removeOnMessageHandlerListener(mServerMessageListener);
    }

    public void setAudioMessageListener(IAudioMessageListener audioMessageListener) {
        this.mAudioMessageListener = audioMessageListener;
    }

    /**
     * On a reconnect action the user id string is forwarded only when it is non-empty; on a
     * download-finished action the payload goes to onDownloadSuccess, and a null payload shows the
     * data error toast instead.
     */
    private ContextMessage.IMessageListener mMessageListener = (action, bundle ) -> {
        if (KeepSyncManager.isRecoverAction(action)) {//重新连接上
            LLog.d(TAG, " action=" + action);
            String userIds = KeepSyncManager.getRecoverActionUserIds(bundle);
            if (mAudioMessageListener != null && !TextUtils.isEmpty(userIds)) {
                mAudioMessageListener.onStudentConnect(userIds);
            }
        } else if (TextUtils.equals(action, "action_down_audio_answer_success")) {
            // The sender of this action must pass a Vector of download beans as the payload; any
            // other type fails this cast.
            Vector<AudioAnswerDownloadBean> downloadBeans = (Vector<AudioAnswerDownloadBean>) bundle;
            if (downloadBeans != null) {
                if (mAudioMessageListener != null) {
                  mAudioMessageListener.onDownloadSuccess(downloadBeans);
                }
            } else {
                ToastUtils.showShort("数据错误");
            }
        }
    };

    private MessageHandleForServerHelper.OnMessageHandlerListener mServerMessageListener =
            new MessageHandleForServerHelper.OnMessageHandlerListener() {

                @Override
                public boolean onMessageHandler(SocketMessage message) {
                    boolean isMessageHandled = false;
                    // Only the student-offline type is claimed, so other server messages stay
                    // unhandled for other registered handlers; it counts as handled even when no
                    // listener is set.
                    if (message.getType() == HandleSocketMsgHelper.SERVER_STUDENT_OFFLINE) {
                        if (mAudioMessageListener != null) {
                            // The message data must be a plain integer string, for example "7"
                            // gives local id 7; non-numeric data makes parseInt throw.
                            mAudioMessageListener.onStudentOutSync(Integer.parseInt(message.getData()));
                        }
                        isMessageHandled = true;
                    }
                    return isMessageHandled;
                }

    };

    private MessageHelperFromSimpleStudent.OnMessageHandlerListener  mMessageHandlerListener = message -> {
        // Starts as handled so every known type is claimed, even when parsing fails or no listener
        // is set; only unknown types return false.
        boolean isMessageHandled = true;
                switch (message.getType()) {
                    case 1101:
                        // A null result from fromJson is treated as malformed data and shown as
                        // the data error toast, without any callback.
                        AudioAnswerRecordStateBean recordStateBean = GsonUtil.fromJson(AudioAnswerRecordStateBean.class, message.getData());
                        if (recordStateBean != null) {
                            if (mAudioMessageListener != null) {
                                mAudioMessageListener.onIsRecording(recordStateBean);
                            }
                        } else {
                            ToastUtils.showShort("数据错误");
                        }
                        break;
                    case 1102: //请求播放答案的权限
                        AskPlayBean askPlayBean = GsonUtil.fromJson(AskPlayBean.class, message.getData());
                        if (askPlayBean != null) {
                            if (mAudioMessageListener != null) {
                                mAudioMessageListener.onAskPlay(askPlayBean);
                            }
                        } else {
                            ToastUtils.showShort("数据错误");
                        }
                        break;
                    case 1103:
                        SubmitAudioAnswerBean submitAudioAnswerBean = GsonUtil.fromJson(SubmitAudioAnswerBean.class, message.getData());
                        if (submitAudioAnswerBean != null) {
                            if (mAudioMessageListener != null) {
                                mAudioMessageListener.onReceiveAudioAnswer(submitAudioAnswerBean);
                            }
                        } else {
                            ToastUtils.showShort("数据错误");
                        }
                        break;
                    default:
                        isMessageHandled = false;
                        break;
                }
        return isMessageHandled;
    };

    /**
     * A class with empty default bodies rather than an interface, so a subclass overrides only the
     * callbacks it needs.
     */
    public static class IAudioMessageListener {
        protected void onIsRecording(AudioAnswerRecordStateBean recordStateBean) {
        }

        /**
         * localId is the integer parsed from the server's student-offline message data.
         */
        public void onStudentOutSync(int localId) {

        }

        protected void onStudentConnect(String userIds) {

        }

        protected void onAskPlay(AskPlayBean askPlayBean) {

        }

        protected void onReceiveAudioAnswer(SubmitAudioAnswerBean submitAudioAnswerBean) {

        }

        protected void onDownloadSuccess(Vector<AudioAnswerDownloadBean> downloadBeans) {

        }
    }
}
