/*
 * Posts reading commands to this student's own StuSelfTool channel under the name TOOL. Recover
 * passes the status, mode and page values through unchanged after the event id.
 */
package com.xh.reading.stu.manager;

import com.xh.business_module.arouter.StuSelfTool;

/**
 * Opens, closes and recovers the reading check (研读) on this student itself.
 */
public class ReadingStuSendHelper {
    public static final String TOOL = "reading";

    public static void sendStartToStuSelf(String eventId) {
        StuSelfTool.send(TOOL, StuSelfTool.START, eventId);
    }

    public static void sendCloseToStuSelf(String eventId) {
        StuSelfTool.send(TOOL, StuSelfTool.CLOSE, eventId);
    }

    public static void sendRecoverToStuSelf(String eventId, int status, int mode, int page) {
        StuSelfTool.send(TOOL, StuSelfTool.RECOVER, eventId, status, mode, page);
    }
}
