package com.xh.business_module.leave;

/**
 * Hand-raise and leave-message handling of the teacher; bound to the task of the running sync.
 */
public class LeaveHandManager {
    private static final LeaveHandManager INSTANCE = new LeaveHandManager();
    private String mTaskId;

    public static LeaveHandManager getInstance() {
        return INSTANCE;
    }

    public void initTea(String taskId) {
        mTaskId = taskId;
    }

    public String getTaskId() {
        return mTaskId;
    }
}
