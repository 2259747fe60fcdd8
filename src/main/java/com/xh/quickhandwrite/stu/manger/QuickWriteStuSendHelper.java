/*
 * Posts quick-write commands to this student's own StuSelfTool channel. Each is addressed by
 * QuickWriteStuManger.TOOL, the name that manager registers with and listens under after its
 * init(), and the event or task id and any status or pause flag follow as extra arguments.
 */
package com.xh.quickhandwrite.stu.manger;

import com.xh.business_module.arouter.StuSelfTool;

/**
 * Opens, closes, recovers and pauses the quick handwriting on this student itself.
 */
public class QuickWriteStuSendHelper {
    public static void sendStartQuickWriteToStuSelf(String eventId) {
        StuSelfTool.send(QuickWriteStuManger.TOOL, StuSelfTool.START, eventId);
    }

    public static void sendCloseQuickWriteToStuSelf(String eventId) {
        StuSelfTool.send(QuickWriteStuManger.TOOL, StuSelfTool.CLOSE, eventId);
    }

    public static void sendRecoverToStuSelf(String eventId, int status) {
        StuSelfTool.send(QuickWriteStuManger.TOOL, StuSelfTool.RECOVER, eventId, status);
    }

    public static void sendPauseStatusToStuSelf(String taskId, boolean pause) {
        StuSelfTool.send(QuickWriteStuManger.TOOL, StuSelfTool.PAUSE, taskId, pause);
    }
}
