package com.xh.quickchoice.stu.manager;

import com.xh.business_module.arouter.StuSelfTool;

/**
 * Opens, closes and recovers the quick choice (its task and number of questions) on this student itself.
 */
public class QuickChoiceStuSendHelper {
    public static void sendStartToStuSelf(String eventId, String taskId, int totalTopicNum) {
        StuSelfTool.send(StuQuickChoiceManager.TOOL, StuSelfTool.START, eventId, taskId, totalTopicNum);
    }

    public static void sendCloseToStuSelf(String eventId) {
        StuSelfTool.send(StuQuickChoiceManager.TOOL, StuSelfTool.CLOSE, eventId);
    }

    public static void sendRecovery(String taskId, String eventId, int totalTopicNum, int status) {
        StuSelfTool.send(StuQuickChoiceManager.TOOL, StuSelfTool.RECOVER, eventId, status, taskId, totalTopicNum);
    }
}
