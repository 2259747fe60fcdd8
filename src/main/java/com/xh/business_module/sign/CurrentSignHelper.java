package com.xh.business_module.sign;

/**
 * The sign task the teacher currently runs; cleared when the teacher sign page goes away.
 */
public class CurrentSignHelper {
    private static final CurrentSignHelper INSTANCE = new CurrentSignHelper();
    private volatile String taskId;

    public static CurrentSignHelper getInstance() {
        return INSTANCE;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void clear() {
        taskId = null;
    }
}
