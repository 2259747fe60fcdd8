/*
 * Drives the teacher's voice channel and keeps students told of its state over the socket. The
 * public actions do nothing in the YunKeTang app or an offline class. startVoice, pauseVoice and
 * closeVoice change the channel through LiveManager, update the open and paused flags, and
 * broadcast open or close messages. Those messages are built and sent on Utils.mostExecutor. init
 * registers a message listener, which re-sends the state to students recovering a sync task, and a
 * sync-status listener, which records isSync and opens or closes screen recording. clearAll
 * removes both listeners and resets the flags. The mute listener passed to LiveManager writes the
 * paused flag back from the audio engine.
 */
package com.xh.signtip;

import android.text.TextUtils;

import com.xh.business_module.agoralivechat.AgoraTeaVoiceChatManager;
import com.xh.business_module.autority.ClassRoomPermissionManager;
import com.xh.business_module.bean.ClassRoomTaskSyncRecovery;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.livechat.manager.LiveManager;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.recordscreen.ScreenRecordManager;
import com.xh.signtip.bean.VoicePermissionBean;
import com.xh.ws.socketrelation.bean.SocketMessage;

import frame.utils.MLog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 连麦逻辑管理类
 */

public class SignTeaVoiceManager {

    private static final String TAG = "SignTeaVoiceManager";
    /**
     * volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile SignTeaVoiceManager instance;
    private boolean isVoiceOpen;
    private boolean isVoicePause;
    private static String PARENT_TAG = SignConfig.PARENT_TAG;


    public static SignTeaVoiceManager getInstance() {
        if (instance == null) {
            synchronized (SignTeaVoiceManager.class) {
                if (instance == null) {
                    instance = new SignTeaVoiceManager();
                }
            }
        }
        return instance;
    }

    private SignTeaVoiceManager() {

    }

    private static final int ACTION_OPEN_VOICE = 0x00011001;//开启语音，参数：channelName
    private static final int ACTION_CLOSE_VOICE = 0x00011002;//关闭语音
    private static final int ACTION_PERMISSION_VOICE = 0x00011003;//管理语音协作权限，参数：desktopId、hasPermission，有权限且语音开启时附带channelName

    /**
     * The message listener is not registered in the YunKeTang app, which matches clearAll skipping
     * its removal there.
     */
    public void init() {
        MLog.d(PARENT_TAG, TAG, "init: ");
        if (!RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
            ContextMessage.addMessageListener(mMessageListener);
        }
        OnSyncStatusHelper.getInstance().addSyncStatusListener(mSyncStatusListener);
    }

    //启动语音通道
    public void startVoice() {
        if (RoleJudgmentHelper.getInstance().isYunKeTangApp()){
            return;
        }
        if (ClassRoomConfig.getInstance().isOutLineClass()) {
            return;
        }
        MLog.d(PARENT_TAG, TAG, "startVoice: isVoiceOpen: " + isVoiceOpen);
        // An open but paused channel is resumed rather than rebuilt. The open message is then
        // broadcast to all students with the current room id.
        if (isVoiceOpen && isVoicePause) {
            MLog.d(PARENT_TAG, TAG, "startVoice: resume");
            LiveManager.getInstance().resume(mOnMuteLocalAudioListener);
            sendOpenSocket(LiveManager.getInstance().getRoomId(), null);
            return;
        }
        // An open, unpaused channel is torn down first, and students are sent a close message.
        // closeVoice(true) marks the close as user-made, so the flag is set back to false on the
        // next line.
        if (isVoiceOpen) {
            closeVoice(true);
        }
        isCloseByUser = false;
        LiveManager.getInstance().startTeaLiveChat2(new LiveManager.AbstractLiveChatListener() {
            @Override
            public void onStartSuccess() {
                MLog.d(PARENT_TAG, TAG, "onStartSuccess: ");
                // The open flag is set only after the start succeeds, so isVoiceOpen() stays false
                // while a start is in progress.
                isVoiceOpen = true;
                String channelName = LiveManager.getInstance().getRoomId();
                // Students are told to join only when there is a room id to join.
                if (!TextUtils.isEmpty(channelName)) {
                    sendOpenSocket(channelName, null);
                }
                ScreenRecordManager.getInstance().checkToOpenRecord(isSync);
            }

            @Override
            public void onStartFail() {
                super.onStartFail();
                ScreenRecordManager.getInstance().checkToCloseRecord();
            }

            @Override
            public void onStartFailedContinue() {
                // On failure the channel is marked closed, and the teacher sees a toast.
                isVoiceOpen = false;
                MLog.d(PARENT_TAG, TAG, "onStartFailedContinue: ");
                ToastUtils.showShort("开启语音通道失败!");
            }
        }, false);
    }

    //暂停语音通道
    public void pauseVoice(boolean isByUser) {
        if (RoleJudgmentHelper.getInstance().isYunKeTangApp()){
            return;
        }
        if (ClassRoomConfig.getInstance().isOutLineClass()) {
            return;
        }
        // The paused flag is set at once, so isVoiceOpen() turns false before LiveManager answers.
        // The mute listener later overwrites it with the reported mute state.
        isCloseByUser = isByUser;
        MLog.d(PARENT_TAG, TAG, "pauseVoice: ");
        isVoicePause = true;
        sendCloseSocket(null);
        LiveManager.getInstance().pause(mOnMuteLocalAudioListener);
    }

    /**
     * 关闭语音通道
     */
    public void closeVoice(boolean isByUser) {
        if (RoleJudgmentHelper.getInstance().isYunKeTangApp()){
            return;
        }
        if (ClassRoomConfig.getInstance().isOutLineClass()) {
            return;
        }
        isCloseByUser = isByUser;
        MLog.d(PARENT_TAG, TAG, "closeVoice: ");
        // Both flags are cleared, so a later startVoice starts fresh instead of resuming.
        isVoiceOpen = false;
        isVoicePause = false;
        sendCloseSocket(null);
        LiveManager.getInstance().clear2();
    }

    public boolean isVoiceOpen() {
        // Reports open only when the channel is open and not paused. For example, open=true and
        // paused=true gives false, so callers send close rather than open.
        return isVoiceOpen && !isVoicePause;
    }

    public boolean isCloseByUser() {
        return isCloseByUser;
    }

    private boolean isCloseByUser;

    /**
     * Rebroadcasts the current state to every student: open with the room id when active and the
     * id is non-empty, otherwise close.
     */
    public void refreshSendMsgToAll() {
        if (RoleJudgmentHelper.getInstance().isYunKeTangApp()){
            return;
        }
        if (ClassRoomConfig.getInstance().isOutLineClass()) {
            return;
        }
        String channelName = LiveManager.getInstance().getRoomId();
        if (isVoiceOpen() && !TextUtils.isEmpty(channelName)) {
            sendOpenSocket(channelName, null);
        } else {
            sendCloseSocket(null);
        }
    }

    /**
     * On a student's sync-task recovery, only the user ids carried by the event receive the
     * current voice state, not the whole class.
     */
    private ContextMessage.IMessageListener mMessageListener = (aEventIdentifier, aParams) -> {
        if (TextUtils.equals(aEventIdentifier, "action_socket_stu_get_sync_task_action")) {
            if (aParams instanceof ClassRoomTaskSyncRecovery) {
                ClassRoomTaskSyncRecovery classRoomTaskSyncRecovery = (ClassRoomTaskSyncRecovery) aParams;
                String channelName = LiveManager.getInstance().getRoomId();
                MLog.d(PARENT_TAG, TAG, "mMessageListener: isVoiceOpen(): " + isVoiceOpen() + " channelName: " + channelName);
                if (isVoiceOpen() && !TextUtils.isEmpty(channelName)) {
                    sendOpenSocket(channelName, classRoomTaskSyncRecovery.getUserIds());
                } else {
                    sendCloseSocket(classRoomTaskSyncRecovery.getUserIds());
                }
            }
        }
    };

    public List<VoicePermissionBean> getVoicePermissionBeanList() {
        return ClassRoomPermissionManager.getInstance().getVoicePermissionBeanList();
    }

    /**
     * Only the flags and listeners are reset here. LiveManager is not cleared and no close message
     * is sent, so closeVoice handles the channel itself.
     */
    public void clearAll() {
        MLog.d(PARENT_TAG, TAG, "clearAll: ");
        isVoiceOpen = false;
        isVoicePause = false;
        OnSyncStatusHelper.getInstance().removeSyncStatusListener(mSyncStatusListener);
        if (!RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
            ContextMessage.removeMessageListener(mMessageListener);
        }
    }

    /**
     * A null or empty userId broadcasts to all students. Otherwise the message goes to the listed
     * students. channelName is captured when called, but the message is sent later on the
     * executor.
     */
    private void sendOpenSocket(String channelName, String userId) {
        MLog.d(PARENT_TAG, TAG, "sendOpenSocket: channelName: " + channelName + " studentId: " + userId);
        Utils.mostExecutor.execute(() -> {
            JSONObject jsonObject = new JSONObject();
            // If the put fails, the exception is printed and the message is still sent with
            // whatever data was added.
            try {
                jsonObject.put("channelName", channelName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SocketMessage socketMessage = new SocketMessage();
            socketMessage.setMessageCreateBDefault();
            socketMessage.setDataString(jsonObject.toString());
            socketMessage.setMessageType(ACTION_OPEN_VOICE);
            if (!TextUtils.isEmpty(userId)) {
                StartServiceHelper.getInstance().sendSocketMsgTeacherToMoreStudent(socketMessage, userId);
            } else {
                StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
            }
        });
    }

    /**
     * The close message has no data string. A null or empty userId again means every student.
     */
    private void sendCloseSocket(String userId) {
        Utils.mostExecutor.execute(() -> {
            MLog.d(PARENT_TAG, TAG, "sendCloseSocket: ");
            SocketMessage socketMessage = new SocketMessage();
            socketMessage.setMessageCreateBDefault();
            socketMessage.setMessageType(ACTION_CLOSE_VOICE);
            if (!TextUtils.isEmpty(userId)) {
                StartServiceHelper.getInstance().sendSocketMsgTeacherToMoreStudent(socketMessage, userId);
            } else {
                StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
            }
        });
    }

    /**
     * Written by the sync listener and read when voice starts or unmutes, to decide on screen
     * recording.
     */
    private boolean isSync;

    private OnSyncStatusHelper.OnSyncStatusListener mSyncStatusListener = new OnSyncStatusHelper.OnSyncStatusListener() {
        @Override
        public void isSync(boolean b) {
        }

        @Override
        public void synState(OnSyncStatusHelper.SynState synState) {
            super.synState(synState);
            // Both SYN and COMMENT count as synced. Any other state closes screen recording.
            isSync = synState == OnSyncStatusHelper.SynState.SYN ||
                    synState == OnSyncStatusHelper.SynState.COMMENT;
            if (isSync) {
                ScreenRecordManager.getInstance().checkToOpenRecord(isSync);
            } else {
                ScreenRecordManager.getInstance().checkToCloseRecord();
            }
        }
    };

    private AgoraTeaVoiceChatManager.OnMuteLocalAudioListener mOnMuteLocalAudioListener =
            mute -> {
                MLog.d(PARENT_TAG, TAG, "onResult: muted: " + mute);
                // Keeps the paused flag in line with the audio engine. Only an unmute rechecks
                // screen recording, using the last known isSync.
                isVoicePause = mute;
                if (!mute) {
                    ScreenRecordManager.getInstance().checkToOpenRecord(isSync);
                }
            };

    /**
     * 老师端发送语音通道开始或结束的权限开关命令
     *
     * @param desktopId     学生桌面id，
     * @param hasPermission 有无权限 true：有， false：无
     */
    public void sendPermissionSocket(String desktopId, boolean hasPermission) {

        // isVoiceOpen() is read on the executor thread, so the room id is included based on the
        // state when the task runs, not when this method was called.
        Utils.mostExecutor.execute(() -> {
            MLog.d(PARENT_TAG, TAG, "sendPermissionSocket: desktopId: " + desktopId + " hasPermission: " + hasPermission);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("desktopId", desktopId);
                jsonObject.put("hasPermission", hasPermission);
                if (hasPermission && isVoiceOpen()) { //学生只有开启语音权限并且老师处于语音开启状态，即老师开启语音通道时才授予参与语音通道权限
                    jsonObject.put("channelName", LiveManager.getInstance().getRoomId());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SocketMessage socketMessage = new SocketMessage();
            socketMessage.setMessageCreateBDefault();
            socketMessage.setDataString(jsonObject.toString());
            socketMessage.setMessageType(ACTION_PERMISSION_VOICE);
            // Always sent to all students; the desktopId in the payload names the student it
            // concerns.
            StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
        });
    }
}
