package com.xh.business_module.socketmsg;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.xh.business_module.autority.ClassRoomPermissionManager;
import com.xh.business_module.autority.ClassSwitchInfo;
import com.xh.business_module.desktophelper.KeepSyncManager;
import com.xh.business_module.keepsync.KeepSyncIntentService;
import com.xh.business_module.synchronous.bean.StuAskNewestDataBean;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.ws.sockethelper.TeacherWebSocketHelper;
import com.xh.ws.socketrelation.bean.SocketMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes each received socket frame (called on WsServiceHelper's one worker thread, in order):
 * <ol>
 * <li>server messages (createTag server_tag) go to MessageHandleForServerHelper; 20001 also ends this
 * connection for good, 10005 (a student came online) during a keep-sync re-sends the heartbeat to that
 * student and broadcasts the feature's KeepSyncManager recover action; on a student 10003 / 10004 (the
 * teacher came / left) become teacher_online_action / teacher_outline_action;</li>
 * <li>simple_tea messages on a student, simple_stu messages on a teacher go to
 * MessageHelperFromSimpleTeacher / MessageHelperFromSimpleStudent;</li>
 * <li>what no listener took: a classroom switch ({@link #TYPE_CLASS_SWITCH}) on a student goes to
 * ClassSwitchInfo.setType; a type in the route table becomes its ContextMessage action (data as String
 * or parsed into the bean class); anything else is broadcast as {@link #ACTION_SOCKET_MESSAGE} with the
 * SocketMessage.</li>
 * </ol>
 */
public class HandleSocketMsgHelper {
    private static final String TAG = "HandleSocketMsgHelper";
    public static final String ACTION_SOCKET_MESSAGE = "action_socket_message";
    public static final int TYPE_KEEP_SYNC_HEARTBEAT = 12;
    /** Teacher to students: data {"type": ClassSwitchInfo.TYPE_..., "open": true|false}. */
    public static final int TYPE_CLASS_SWITCH = 150;
    public static final int SERVER_TEACHER_ONLINE = 10003;
    public static final int SERVER_TEACHER_OFFLINE = 10004;
    public static final int SERVER_STUDENT_ONLINE = 10005;
    public static final int SERVER_STUDENT_OFFLINE = 10006;
    public static final int SERVER_KICK_OUT = 20001;

    private static final Gson GSON = new Gson();
    private static final ClassSwitchInfo CLASS_SWITCH_INFO = ClassRoomPermissionManager.getInstance().getSwitchInfo();
    private static final Map<Integer, Route> ON_TEACHER = new HashMap<>();
    private static final Map<Integer, Route> ON_STUDENT = new HashMap<>();

    static {
        // received on the teacher: type -> ContextMessage action, data class
        ON_TEACHER.put(280, new Route("action_socket_stu_ask_newest_data", StuAskNewestDataBean.class));
        ON_TEACHER.put(104, new Route("action_socket_student_syn_feedback_to_teacher",
                com.xh.business_module.synchronous.bean.SynStuFeedbackToTeaBean.class));
        ON_TEACHER.put(105, new Route("action_socket_stu_get_sync_task_action",
                com.xh.business_module.bean.ClassRoomTaskSyncRecovery.class));
        ON_TEACHER.put(627, new Route("action_stu_red_green_light_status", String.class));
        ON_TEACHER.put(631, new Route("action_simple_red_green_light_time", String.class));
        // received on the student: the teacher's red/green light state
        ON_STUDENT.put(626, new Route("action_tea_red_green_light_status", String.class));
        // received on a student
        ON_STUDENT.put(SERVER_TEACHER_ONLINE, new Route("teacher_online_action", String.class));
        ON_STUDENT.put(SERVER_TEACHER_OFFLINE, new Route("teacher_outline_action", String.class));
        // sync scene start (or a recovery) and end: teacher -> students
        ON_STUDENT.put(102, new Route("action_code_teacher_start_syn_activity",
                com.xh.business_module.synchronous.bean.SynchronousBean.class));
        ON_STUDENT.put(106, new Route("action_code_teacher_end_syn", String.class));
        // sign (点到): student -> teacher
        ON_TEACHER.put(115, new Route("code_stu_upload_sign", String.class));
        ON_TEACHER.put(407, new Route("code_stu_enter_sign", String.class));
        // sign: teacher -> students
        ON_STUDENT.put(400, new Route("code_syn_start_sign", com.xh.business_module.synchronous.bean.SynchronousSignBean.class));
        ON_STUDENT.put(402, new Route("code_tea_finish_sign_task", String.class));
        ON_STUDENT.put(403, new Route("code_stu_report_sign_result_to_tea", String.class));
        ON_STUDENT.put(408, new Route("action_code_set_play_music_pause", String.class));
        ON_STUDENT.put(409, new Route("action_code_set_play_music_start", String.class));
        ON_STUDENT.put(412, new Route("code_send_enter_sign_to_stu", String.class));
        // teacher voice channel (讲台发言)
        ON_STUDENT.put(0x00011001, new Route("action_sign_tip_voice_open", String.class));
        ON_STUDENT.put(0x00011002, new Route("action_sign_tip_voice_close", String.class));
        ON_STUDENT.put(0x00011003, new Route("action_sign_tip_voice_permission", String.class));
    }

    /** The classroom switches the teacher set for this student. */
    public static ClassSwitchInfo getClassSwitchInfo() {
        return CLASS_SWITCH_INFO;
    }

    public static void onHandleMsg(String raw, boolean isStudent) {
        SocketMessage message;
        try {
            message = GSON.fromJson(raw, SocketMessage.class);
        } catch (RuntimeException e) {
            HLog.e(TAG, "not a SocketMessage: " + raw);
            return;
        }
        if (message == null) {
            return;
        }
        String tag = message.getCreateTag();
        if (SocketMessage.SERVER_TAG.equals(tag)) {
            onServerMessage(message, isStudent);
            return;
        }
        boolean taken = isStudent
                ? SocketMessage.SIMPLE_TEA_TAG.equals(tag) && MessageHelperFromSimpleTeacher.getInstance().dispatch(message)
                : SocketMessage.SIMPLE_STU_TAG.equals(tag) && MessageHelperFromSimpleStudent.getInstance().dispatch(message);
        if (taken) {
            return;
        }
        if (isStudent && message.getType() == TYPE_CLASS_SWITCH) {
            SwitchBean bean = GSON.fromJson(message.getData(), SwitchBean.class);
            if (bean != null) {
                CLASS_SWITCH_INFO.setType(bean.type, bean.open);
            }
            return;
        }
        broadcast(message, isStudent ? ON_STUDENT : ON_TEACHER);
    }

    private static void onServerMessage(SocketMessage message, boolean isStudent) {
        int type = message.getType();
        if (type == SERVER_KICK_OUT) {
            TeacherWebSocketHelper.getInstance().onKickedOut();
        }
        if (MessageHandleForServerHelper.getInstance().dispatch(message)) {
            return;
        }
        if (type == SERVER_STUDENT_ONLINE && !isStudent && KeepSyncManager.getInstance().isKeepSyncStatus()) {
            String stuId = message.getData();
            if (!TextUtils.isEmpty(stuId) && TextUtils.isDigitsOnly(stuId)) {
                KeepSyncIntentService.sendHeartbeat(Integer.parseInt(stuId));
                ContextMessage.sendMsg(KeepSyncManager.getRecoverAction(KeepSyncManager.getFeatureType()), stuId);
            }
            return;
        }
        broadcast(message, isStudent ? ON_STUDENT : ON_TEACHER);
    }

    private static void broadcast(SocketMessage message, Map<Integer, Route> routes) {
        Route route = routes.get(message.getType());
        if (route == null) {
            ContextMessage.sendMsg(ACTION_SOCKET_MESSAGE, message);
            return;
        }
        Object data = unquote(message.getData());
        if (route.dataClass != String.class) {
            try {
                data = GSON.fromJson(message.getData(), route.dataClass);
            } catch (RuntimeException e) {
                HLog.e(TAG, "bad data of type " + message.getType() + ": " + message.getData());
                return;
            }
        }
        ContextMessage.sendMsg(route.action, data);
    }

    /** A String sent with setDataBean arrives as a JSON string literal ("\"t1\""): its value is handed on. */
    private static String unquote(String data) {
        if (data != null && data.length() >= 2 && data.startsWith("\"") && data.endsWith("\"")) {
            try {
                return GSON.fromJson(data, String.class);
            } catch (RuntimeException e) {
                return data;
            }
        }
        return data;
    }

    private static final class Route {
        final String action;
        final Class<?> dataClass;

        Route(String action, Class<?> dataClass) {
            this.action = action;
            this.dataClass = dataClass;
        }
    }

    static final class SwitchBean {
        int type;
        boolean open;
    }
}
