/*
 * Immutable payload pairing a task id with a sync flag; PrePareToolManager.classSynFinish reads
 * both to decide whether another task's page should close.
 */
package com.xh.business_module.division_class;

/**
 * Bus payloads of the prepared (pre-class) tools.
 */
public class PrePareToolAction {
    public static class PrePareToolTaskModule {
        private final String taskId;
        private final boolean syn;

        public PrePareToolTaskModule(String taskId, boolean syn) {
            this.taskId = taskId;
            this.syn = syn;
        }

        public String getTaskId() {
            return taskId;
        }

        public boolean isSyn() {
            return syn;
        }
    }
}
