/*
 * Keeps one process-wide listener on the ContextMessage bus. It opens the student's sign page when
 * a teacher starts signing, when a restart is requested or when the class calendar reaches a sign
 * step; it also opens the feedback page and joins or leaves the teacher's voice channel.
 * openedTasks decides whether a start recovers an unfinished page or opens a fresh one.
 * hasVoicePermission and voiceChannel work together, so the channel is joined only once both are
 * set. init must run before messages arrive and clears the seen tasks; clearAll unregisters the
 * listener and resets everything.
 */
package com.xh.signtip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.xh.business_module.agoralivechat.AgoraStuVoiceChatManager;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.recoversync.SynEnterManager;
import com.xh.business_module.synchronous.bean.SynchronousSignBean;
import com.xh.common.base.AppManager;
import com.xh.common.constants.ActivityLaunchHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.sign.stu.ui.impl.StuSignActivity;
import com.xh.stumoduleconfig.sign.SignManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 学生端点到提示：老师开始点到（400）或行事历到了点到（action_sign_calendar）时打开点到页，重新进入时恢复未完成的点到；签退后的课堂反馈；
 * 老师的讲台发言通道（0x11001 开启、0x11002 关闭、0x11003 权限）。
 */
public class SignTipStuManager {
    private static final String TAG = "SignTipStuManager";
    public static final String ACTION_VOICE_OPEN = "action_sign_tip_voice_open";
    public static final String ACTION_VOICE_CLOSE = "action_sign_tip_voice_close";
    public static final String ACTION_VOICE_PERMISSION = "action_sign_tip_voice_permission";

    private static final SignTipStuManager INSTANCE = new SignTipStuManager();

    /** Parent task ids whose sign page this student has already opened. */
    private final Set<String> openedTasks = new CopyOnWriteArraySet<>();
    /**
     * Volatile because the listener writes these fields while other threads read
     * hasVoicePermission. The channel is joined by whichever of the open and permission messages
     * arrives last.
     */
    private volatile boolean hasVoicePermission;
    private volatile String voiceChannel;

    public static SignTipStuManager getInstance() {
        return INSTANCE;
    }

    /** Registers the listener (once, also when called again for a new process start). */
    public synchronized void init() {
        ContextMessage.removeMessageListener(mMessageListener);
        ContextMessage.addMessageListener(mMessageListener);
        // Forgetting the seen tasks makes the next start of any task open fresh (SOCKET_SIGN)
        // instead of recovering.
        openedTasks.clear();
    }

    /**
     * Stops listening, resets the voice state and leaves any joined channel.
     */
    public synchronized void clearAll() {
        ContextMessage.removeMessageListener(mMessageListener);
        openedTasks.clear();
        hasVoicePermission = false;
        voiceChannel = null;
        AgoraStuVoiceChatManager.getInstance().leaveChannel();
    }

    public boolean hasVoicePermission() {
        return hasVoicePermission;
    }

    /**
     * Sign actions need the matching data type and are ignored otherwise. The voice actions cast
     * data to String, so they expect a JSON String or null.
     */
    private final ContextMessage.IMessageListener mMessageListener = (action, data) -> {
        if (TextUtils.equals(action, "code_syn_start_sign")) {
            if (data instanceof SynchronousSignBean) {
                onStartSign((SynchronousSignBean) data, false);
            }
        } else if (TextUtils.equals(action, "action_restart_sign_stu_activity")) {
            if (data instanceof SynchronousSignBean) {
                onStartSign((SynchronousSignBean) data, true);
            }
        } else if (TextUtils.equals(action, "action_sign_calendar")) {
            if (data instanceof TaskDetail) {
                onCalendarSign((TaskDetail) data);
            }
        } else if (TextUtils.equals(action, "student_check_feed_back")) {
            if (data instanceof Intent) {
                Context context = context();
                SignManager.getInstance().startFeedBackPage(context, withNewTask(context, (Intent) data));
            }
        } else if (TextUtils.equals(action, ACTION_VOICE_OPEN)) {
            // An open message without channelName sets the channel to null.
            voiceChannel = optString((String) data, "channelName");
            if (hasVoicePermission && !TextUtils.isEmpty(voiceChannel)) {
                AgoraStuVoiceChatManager.getInstance().joinChannel(voiceChannel);
            }
        } else if (TextUtils.equals(action, ACTION_VOICE_CLOSE)) {
            // Closing keeps the permission, so a later open with a channel joins again at once.
            voiceChannel = null;
            AgoraStuVoiceChatManager.getInstance().leaveChannel();
        } else if (TextUtils.equals(action, ACTION_VOICE_PERMISSION)) {
            onVoicePermission((String) data);
        }
    };

    /**
     * Opens the sign page of the teacher's task. The page itself handles a second start while it is
     * on top (same task: music; other task: it restarts and comes back here with restart=true).
     */
    private void onStartSign(SynchronousSignBean bean, boolean restart) {
        String parentTaskId = bean.getTaskId();
        // Empty task ids and finished signs open nothing.
        if (TextUtils.isEmpty(parentTaskId) || bean.isSignFinish()) {
            return;
        }
        Activity top = AppManager.getAppManager().currentActivity();
        // When the sign page is already on top, only a restart goes on.
        if (!restart && top instanceof StuSignActivity) {
            return;
        }
        // known is read before the add, so the first start of a task is never a recovery.
        boolean known = openedTasks.contains(parentTaskId);
        openedTasks.add(parentTaskId);
        Intent intent = new Intent();
        intent.putExtra("taskId", childTaskId(bean));
        intent.putExtra("parent_task_id", parentTaskId);
        intent.putExtra("isTeaStartSignTask", bean.isTeaStartSignTask());
        HLog.d(TAG, "open sign page task=" + parentTaskId + " known=" + known + " restart=" + restart);
        // Example: the first start of task P gives SOCKET_SIGN; a later start of P while another
        // page is on top gives RECOVER_SIGN; any restart gives SOCKET_SIGN.
        if (known && !restart && top != null) {
            // A student coming back to a task it has seen recovers the unfinished sign page.
            intent.putExtra("enterSignType", SynEnterManager.EnterSignType.RECOVER_SIGN);
            ActivityLaunchHelper.jump(ActivityLaunchHelper.STU_UN_FINISH_SIGN_ACTIVITY, intent);
        } else {
            intent.putExtra("enterSignType", SynEnterManager.EnterSignType.SOCKET_SIGN);
            Context context = context();
            SignManager.getInstance().startStuUnFinishSignPage(context, withNewTask(context, intent));
        }
    }

    /** The class calendar reached a sign step (SignManager): the sign page opens as in a class that runs by itself. */
    private void onCalendarSign(TaskDetail taskDetail) {
        String taskId = taskDetail.getTaskId();
        if (TextUtils.isEmpty(taskId) || AppManager.getAppManager().currentActivity() instanceof StuSignActivity) {
            return;
        }
        // Marking the task as seen makes a later teacher start with the same id a recovery.
        openedTasks.add(taskId);
        Intent intent = new Intent();
        intent.putExtra("taskId", taskId);
        intent.putExtra("parent_task_id", taskId);
        // Parent and child ids are the same here, and the start is flagged as not teacher-started.
        intent.putExtra("isTeaStartSignTask", false);
        intent.putExtra("enterSignType", SynEnterManager.EnterSignType.SYSTEM_START_SIGN);
        Context context = context();
        SignManager.getInstance().startStuUnFinishSignPage(context, withNewTask(context, intent));
    }

    /** The student's own child task (by desktop), else the parent task. */
    private static String childTaskId(SynchronousSignBean bean) {
        // Example: children {d1: t1-a} with desktop d1 gives t1-a; desktop d2, a missing map or an
        // empty entry gives the parent id.
        Map<String, String> children = bean.getChildTaskId();
        String desktopId = StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId();
        if (children != null && desktopId != null && !TextUtils.isEmpty(children.get(desktopId))) {
            return children.get(desktopId);
        }
        return bean.getTaskId();
    }

    private void onVoicePermission(String json) {
        String desktopId = optString(json, "desktopId");
        String myDesktop = StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId();
        // Messages for another desktop are ignored; equals also passes when both ids are null.
        if (!TextUtils.equals(desktopId, myDesktop)) {
            return;
        }
        boolean permission;
        try {
            // Bad JSON changes nothing; a missing hasPermission reads as false and revokes the
            // permission.
            permission = new JSONObject(json).optBoolean("hasPermission");
        } catch (JSONException e) {
            return;
        }
        hasVoicePermission = permission;
        String channel = optString(json, "channelName");
        // A message without channelName keeps the stored channel.
        if (!TextUtils.isEmpty(channel)) {
            voiceChannel = channel;
        }
        if (permission) {
            ToastUtils.showShort("老师已允许你发言");
            if (!TextUtils.isEmpty(voiceChannel)) {
                AgoraStuVoiceChatManager.getInstance().joinChannel(voiceChannel);
            }
        } else {
            ToastUtils.showShort("老师已关闭你的发言");
            AgoraStuVoiceChatManager.getInstance().leaveChannel();
        }
    }

    /**
     * Returns null for empty input, bad JSON, and a missing or JSON-null key; isNull is checked
     * first so a JSON null never comes back as a string.
     */
    private static String optString(String json, String key) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(json);
            return o.isNull(key) ? null : o.optString(key);
        } catch (JSONException e) {
            return null;
        }
    }

    private static Context context() {
        Activity top = AppManager.getAppManager().currentActivity();
        // Prefers the top Activity so launches stay in its task; without one, the Utils context is
        // used.
        return top != null ? top : Utils.getContext();
    }

    private static Intent withNewTask(Context context, Intent intent) {
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context;
        // the same intent is modified and returned.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
