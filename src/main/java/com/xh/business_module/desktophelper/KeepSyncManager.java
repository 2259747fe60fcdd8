package com.xh.business_module.desktophelper;

/**
 * State of the teacher's keep-sync: which feature (7 sync, 16 sign, 9 reading, 5 quick choice ...) and
 * task is held in sync with the students, and whether the 6 s heartbeat (type 12) runs. When a student
 * comes (back) online during a keep-sync, HandleSocketMsgHelper broadcasts the feature's recover action
 * with the student's id so the feature re-sends its state to that student.
 */
public class KeepSyncManager {

    public static final String RECOVER_ACTION_PREFIX = "action_keep_sync_recover_";

    private static final KeepSyncManager INSTANCE = new KeepSyncManager();
    private static volatile int featureType = -1;
    private static volatile String taskId;
    private volatile boolean keepSyncStatus;

    public static KeepSyncManager getInstance() {
        return INSTANCE;
    }

    public void setKeepSyncStatus(boolean keepSync) {
        keepSyncStatus = keepSync;
    }

    public boolean isKeepSyncStatus() {
        return keepSyncStatus;
    }

    public static void setSynTaskInfo(int type, String id) {
        featureType = type;
        taskId = id;
    }

    public static int getFeatureType() {
        return featureType;
    }

    /** Data of the type 12 heartbeat. */
    public static Object getHeartbeatInfo() {
        return new HeartbeatInfo(featureType, taskId);
    }

    public static String getRecoverAction(int type) {
        return RECOVER_ACTION_PREFIX + type;
    }

    public static boolean isRecoverAction(String action) {
        return action != null && action.startsWith(RECOVER_ACTION_PREFIX);
    }

    public static boolean isRecoverAction(String action, int type) {
        return getRecoverAction(type).equals(action);
    }

    /** The comma list of user ids a recover action carries. */
    public static String getRecoverActionUserIds(Object data) {
        return data instanceof String || data instanceof Number ? String.valueOf(data) : "";
    }

    public static class HeartbeatInfo {
        private final int featureType;
        private final String taskId;
        private final long time = System.currentTimeMillis();

        HeartbeatInfo(int featureType, String taskId) {
            this.featureType = featureType;
            this.taskId = taskId;
        }

        public int getFeatureType() {
            return featureType;
        }

        public String getTaskId() {
            return taskId;
        }

        public long getTime() {
            return time;
        }
    }
}
