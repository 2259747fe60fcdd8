package com.xh.business_module.division_class;

/**
 * Prepare-tool (备课工具) actions handed to a running sync.
 */
public class PrePareToolAction {
    /** A task the prepare tool wants to start in class. */
    public static class PrePareToolTaskModule {
        private final String taskId;

        public PrePareToolTaskModule(String taskId) {
            this.taskId = taskId;
        }

        public String getTaskId() {
            return taskId;
        }
    }
}
