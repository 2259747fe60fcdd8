package com.xh.stu.answer;

/**
 * A student's answer-card state of one task (held by the answer-card module).
 */
public class StudentAnswerHelper {
    private final String taskId;

    public StudentAnswerHelper(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskId() {
        return taskId;
    }
}
