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

    /** Whether the student follows the teacher (is in the classroom with the teacher online). */
    public static boolean isSynStatus() {
        return synStatus;
    }

    public static void setSynStatus(boolean status) {
        synStatus = status;
    }
}
