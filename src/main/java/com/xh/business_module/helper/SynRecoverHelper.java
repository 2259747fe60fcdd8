package com.xh.business_module.helper;

/**
 * The student's current sync task: set when a synchronous task (sign, ...) page opens.
 */
public class SynRecoverHelper {
    public static boolean isPreEnterSync;
    private static volatile String synTaskId;
    private static volatile boolean synStatus;

    public static void setSynTaskId(String taskId) {
        synTaskId = taskId;
    }

    public static String getSynTaskId() {
        return synTaskId;
    }

    /**
     * Whether the student follows the teacher: a synchronous state was set, or the student's channel to
     * the classroom is up.
     */
    public static boolean isSynStatus() {
        com.xh.ws.sockethelper.TeacherWebSocketHelper ws = com.xh.ws.sockethelper.TeacherWebSocketHelper.getInstance();
        return synStatus || (ws.isStudent() && ws.checkOnlineOnly());
    }

    public static void setSynStatus(boolean status) {
        synStatus = status;
    }
}
