package com.xh.business_module.startservicehelper;

import android.content.Intent;

import com.google.gson.Gson;
import com.xh.business_module.keepsync.KeepSyncIntentService;
import com.xh.common.util.Utils;
import com.xh.ws.sockethelper.TeacherWebSocketHelper;
import com.xh.ws.socketrelation.bean.SocketMessage;

/**
 * Every socket send of the app. The target goes into the message itself ({@code forward} 0 = all users
 * of the classroom, 1 = the users in {@code userIds}, 2 = the desktop in {@code userIds}); the relay
 * routes on it. The message is written out at once.
 */
public class StartServiceHelper {
    public static final int FORWARD_ALL = 0;
    public static final int FORWARD_USERS = 1;
    public static final int FORWARD_DESKTOP = 2;

    private static final StartServiceHelper INSTANCE = new StartServiceHelper();
    private final Gson gson = new Gson();

    public static StartServiceHelper getInstance() {
        return INSTANCE;
    }

    public boolean sendMsgTeacherToAll(SocketMessage message) {
        return send(message, FORWARD_ALL, null);
    }

    public boolean sendSocketMsgTeacherToStudent(SocketMessage message, int stuId) {
        return send(message, FORWARD_USERS, String.valueOf(stuId));
    }

    /** stuIds: comma-separated student ids. */
    public boolean sendSocketMsgTeacherToMoreStudent(SocketMessage message, String stuIds) {
        return send(message, FORWARD_USERS, stuIds);
    }

    public boolean sendSocketMsgStudentToTeacher(SocketMessage message, int teacherId) {
        return send(message, FORWARD_USERS, String.valueOf(teacherId));
    }

    public boolean sendSocketMsgStudentToTeacher(SocketMessage message, long teacherId) {
        return send(message, FORWARD_USERS, String.valueOf(teacherId));
    }

    public boolean sendMsgToOneDeskTop(SocketMessage message, String desktopId) {
        return send(message, FORWARD_DESKTOP, desktopId);
    }

    /** Starts the teacher's 6 s keep-sync heartbeat (type 12 to all students). */
    public void startKeepSyncIntentService() {
        Utils.getContext().startService(keepSyncIntent());
    }

    public void stopKeepSyncIntentService() {
        Utils.getContext().stopService(keepSyncIntent());
    }

    /** End of a collected-answer sync: the collected strokes stay in the local note cache. */
    public void startCollectStopSyncUploadCacheService(String taskId, String favoId, String classroomName,
                                                       int areaHeight, int areaWidth, boolean isFromCollect) {
        com.xh.common.log.HLog.d("StartServiceHelper", "collect cache kept: " + taskId + "/" + favoId);
    }

    /** Reads one page's collected strokes back and posts them as "recover_current_page_handwriting". */
    public void startCollectRecoverOnePageNoteService(String taskId, String favoId, int page, boolean isDraft,
                                                      boolean isFromCollect) {
        String strokes = com.xh.synchronous.manager.SaveAnswerNoteManager.queryCollectNote(taskId, favoId, page);
        if (strokes != null) {
            com.xh.common.util.ContextMessage.sendMsg("recover_current_page_handwriting",
                    new com.xh.business_module.notemanager.bean.RecoverNoteCache(page, strokes));
        }
    }

    private Intent keepSyncIntent() {
        Intent intent = new Intent(Utils.getContext(), KeepSyncIntentService.class);
        intent.setAction(KeepSyncIntentService.KEEPSYNC_SERVICE_ACTION);
        return intent;
    }

    private boolean send(SocketMessage message, int forward, String userIds) {
        if (message == null) {
            return false;
        }
        String frame;
        synchronized (message) {
            message.setForward(forward);
            message.setUserIds(userIds);
            frame = gson.toJson(message);
        }
        return TeacherWebSocketHelper.getInstance().send(frame);
    }
}
