/*
 * Routes audio-answer events for the student side to one replaceable callback object. init
 * registers three listeners: a context message listener for finished answer downloads, a teacher
 * message handler that switches on type codes 1000 to 1006, and a sync status listener. clearAll
 * removes those same three objects and drops the callback. Each dispatch checks the callback for
 * null, so events that arrive while no callback is set are only logged or toasted. Losing sync
 * closes the audio layout, both from the sync listener and from any teacher message received while
 * not in sync.
 */
package com.xh.audioanswer.stu.manager;

import android.text.TextUtils;

import com.xh.audioanswer.comm.bean.RestoreSelfAnswerBean;
import com.xh.audioanswer.tea.bean.AudioAnswerDownloadBean;
import com.xh.audioanswer.tea.bean.AudioAnswerInviteBean;
import com.xh.audioanswer.tea.bean.AudioAnswerPreviewBean;
import com.xh.business_module.classroomconfig.SuperRoleConfig;
import com.xh.business_module.helper.SynRecoverHelper;
import com.xh.business_module.socketmsg.MessageHelperFromSimpleTeacher;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.ViewHandler;
import com.xh.communits.OnSyncStatusHelper;

import java.util.Vector;

/**
 * 学生端自己接收频道消息管理类
 */
public class StudentChannelReceiveManager {
    private static final String TAG = "StudentChannelReceiveManager";

    private static StudentChannelReceiveManager instance;

    private StudentChannelReceiveManager() {
    }

    /**
     * Creates the single instance on the first call and returns that same object on every later
     * call.
     */
    public static StudentChannelReceiveManager getInstance() {
        if (instance == null) {
            instance = new StudentChannelReceiveManager();
        }
        return instance;
    }

    /**
     * The listeners read mAudioMessageListener when an event arrives, so the callback can be set
     * before or after init.
     */
    public void init() {
        //注册监听
        ContextMessage.addMessageListener(mMessageListener);
        MessageHelperFromSimpleTeacher.getInstance().addOnMessageHandlerListener(mMessageHandlerListener);
        OnSyncStatusHelper.getInstance().addSyncStatusListener(mSyncStatusListener);
    }

    /**
     * Removes exactly the listener objects init added and nulls the callback, so later dispatches
     * reach nothing.
     */
    public void clearAll() {
        ContextMessage.removeMessageListener(mMessageListener);
        //用于释放
        mAudioMessageListener = null;
        MessageHelperFromSimpleTeacher.getInstance().removeOnMessageHandlerListener(mMessageHandlerListener);
        OnSyncStatusHelper.getInstance().removeSyncStatusListener(mSyncStatusListener);
    }

    //音答消息回调
    private IAudioMessageListener mAudioMessageListener;

    /**
     * Only one callback is held; a new one replaces the previous one, and null turns dispatch off.
     */
    public void setAudioMessageListener(IAudioMessageListener audioMessageListener) {
        mAudioMessageListener = audioMessageListener;
    }

    //同步状态监听
    private OnSyncStatusHelper.OnSyncStatusListener mSyncStatusListener = new OnSyncStatusHelper.OnSyncStatusListener() {
        @Override
        public void isSync(boolean syncStatus) {
            // Only a change to not-synced acts; a true status is ignored.
            if (!syncStatus) {
                HLog.d(TAG, "OnSyncStatusListener: 关闭页面");
                if (mAudioMessageListener != null) {
                    mAudioMessageListener.closeAudioLayout();
                }
            }
        }
    };
    /**
     * Returns true when a known type was handled, and false for unknown types or when not in sync.
     */
    private MessageHelperFromSimpleTeacher.OnMessageHandlerListener mMessageHandlerListener = message -> {
        // The sync check runs before the type is read, so even an unknown type closes the layout
        // while out of sync.
        if (!SynRecoverHelper.isSynStatus()) {
            //不是同步状态不处理接收到的消息。
            if (mAudioMessageListener != null) {
                mAudioMessageListener.closeAudioLayout();
            }
            return false;
        }
        switch (message.getType()) {
            // The data is the audioAnswerId itself; a null restore bean with permission true means
            // a fresh open, and the toast is posted to the main thread.
            case 1000:
                //老师发起音答，data 为 audioAnswerId
                if (mAudioMessageListener != null) {
                    mAudioMessageListener.openAudioLayout(message.getData(), null, true);
                }
                HLog.d(TAG, "开启音答: " + message.getData());
                ViewHandler.runOnMain(() -> ToastUtils.showShort("音答开启"));
                break;
            case 1001:
                //邀请回答
                HLog.d(TAG, "邀请学生回答: ");
                // A null result from parsing is treated as bad data: it is logged and toasted, and
                // the callback is not called.
                AudioAnswerInviteBean audioAnswerInviteBean = GsonUtil.fromJson(AudioAnswerInviteBean.class, message.getData());
                if (audioAnswerInviteBean != null) {
                    HLog.d(TAG, "邀请学生回答:" + "audioAnswerInviteBean=" + audioAnswerInviteBean.toString());
                    if (mAudioMessageListener != null) {
                        mAudioMessageListener.inviteMeAnswer(audioAnswerInviteBean);
                    }
                } else {
                    HLog.d(TAG, "邀请学生回答,数据错误");
                    ToastUtils.showShort("邀请学生回答,数据错误");
                }
                break;
            case 1002:
                //老师停止回答
                if (!SuperRoleConfig.isSuperStu()) {
                    HLog.d(TAG, "老师停止了回答 ");
                    if (mAudioMessageListener != null) {
                        mAudioMessageListener.stopAnswer(message.getData());
                    }
                }
                break;

            case 1003:
                //开始or暂停播放音频
                HLog.d(TAG, "开始or暂停播放音频: ");
                AudioAnswerPreviewBean audioAnswerPreviewBean = GsonUtil.fromJson(AudioAnswerPreviewBean.class, message.getData());
                if (audioAnswerPreviewBean != null) {
                    HLog.d(TAG, "开始or暂停播放音频: " + "audioAnswerPreviewBean=" + audioAnswerPreviewBean.toString() + " mAudioMessageListener=" + mAudioMessageListener);
                    if (mAudioMessageListener != null) {
                        mAudioMessageListener.previewOrPause(audioAnswerPreviewBean);
                    }
                } else {
                    ViewHandler.runOnMain(() -> ToastUtils.showShort("开始or暂停播放音频,数据错误"));
                    HLog.d(TAG, "开始or暂停播放音频,数据错误");
                }
                break;
            case 1004:
                //中途退出重新进入后，需要恢复自己的答案
                HLog.d(TAG, "中途退出重新进入后，需要恢复自己的答案: ");
                // Reopens the layout with the id taken from the bean and passes the bean along, so
                // the callback can refill the earlier answer.
                RestoreSelfAnswerBean restoreSelfAnswerBean = GsonUtil.fromJson(RestoreSelfAnswerBean.class, message.getData());
                if (restoreSelfAnswerBean != null) {
                    if (mAudioMessageListener != null) {
                        mAudioMessageListener.openAudioLayout(restoreSelfAnswerBean.getAudioAnswerId(), restoreSelfAnswerBean, true);
                    }
                } else {
                    ViewHandler.runOnMain(() -> ToastUtils.showShort("恢复自己的答案,数据错误"));
                }
                break;
            case 1005:
                //学生新上线，没有答题权限的，但是也要显示答题的信息:
                HLog.d(TAG, "学生新上线，没有答题权限的，但是也要显示答题的信息:");
                if (mAudioMessageListener != null) {
                    // Same open call as type 1000, but with hasPermission false: the answer info
                    // is shown without the right to answer.
                    mAudioMessageListener.openAudioLayout(message.getData(), null, false);
                }
                break;
            case 1006:
                //老师结束了音答
                HLog.d(TAG, "老师结束了音答 audioAnswerId=" + message.getData());
                // The answer id is only logged; closing needs no id.
                if (mAudioMessageListener != null) {
                    mAudioMessageListener.closeAudioLayout();
                }
                ViewHandler.runOnMain(() -> ToastUtils.showShort("音答结束"));

                break;
            default:
                return false;
        }
        return true;
    };

    private ContextMessage.IMessageListener mMessageListener = (msg, obj) -> {
        // Only the download-success action is handled; every other message is ignored here.
        if (TextUtils.equals(msg, "action_down_audio_answer_success")) {
            //答案下载完成
            LLog.d(TAG, "答案下载完成: ");
            // The object is cast to a vector of download beans and only its first element is
            // forwarded; a null object is reported as a data error.
            Vector<AudioAnswerDownloadBean> vector = (Vector<AudioAnswerDownloadBean>) obj;
            if (vector != null) {
                if (mAudioMessageListener != null) {
                    mAudioMessageListener.onDownloadSuccess(vector.get(0));
                }
            } else {
                HLog.d(TAG, "答案下载完成,数据错误");
                ToastUtils.showShort("数据错误");
            }

        }
    };


    /**
     * Base class with empty methods, so a caller overrides only the events it cares about and the
     * rest do nothing.
     */
    public static class IAudioMessageListener {
        protected void openAudioLayout(String audioAnswerId, RestoreSelfAnswerBean restoreSelfAnswerBean, boolean hasPermission) {
        }

        protected void closeAudioLayout() {
        }

        protected void inviteMeAnswer(AudioAnswerInviteBean audioAnswerInviteBean) {
        }

        protected void previewOrPause(AudioAnswerPreviewBean audioAnswerPreviewBean) {
        }

        protected void stopAnswer(String audioAnswerId) {
        }

        protected void onDownloadSuccess(AudioAnswerDownloadBean audioAnswerDownloadBean) {
        }
    }

}
