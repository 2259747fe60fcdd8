package com.xh.quickanswerstu.viewmodel;

import com.xh.business_module.arouter.StuSelfTool;
import com.xh.quickanswerstu.QuickAnswerManager;

/**
 * Opens, closes, recovers and pauses the quick answer on this student itself (the student's own schedule
 * drives it, not the teacher).
 */
public class QuickAnswerStuSendHelper {
    public static void sendStartToStuSelf(String eventId) {
        StuSelfTool.send(QuickAnswerManager.TOOL, StuSelfTool.START, eventId);
    }

    public static void sendCloseToStuSelf(String eventId) {
        StuSelfTool.send(QuickAnswerManager.TOOL, StuSelfTool.CLOSE, eventId);
    }

    public static void sendRecoverToStuSelf(String eventId, int status) {
        StuSelfTool.send(QuickAnswerManager.TOOL, StuSelfTool.RECOVER, eventId, status);
    }

    public static void sendPauseStatusToStuSelf(String taskId, boolean pause) {
        StuSelfTool.send(QuickAnswerManager.TOOL, StuSelfTool.PAUSE, taskId, pause);
    }
}
