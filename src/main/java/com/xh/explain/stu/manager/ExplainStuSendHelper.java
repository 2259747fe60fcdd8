/*
 * Sends the start, close and recover commands of the explain tool to this student through
 * StuSelfTool.send. Each command is tagged with ExplainStuManager.TOOL and carries an empty
 * payload.
 */
package com.xh.explain.stu.manager;

import com.xh.business_module.arouter.StuSelfTool;

/**
 * Opens, closes and recovers the explain on this student itself.
 */
public class ExplainStuSendHelper {
    public static void sendRecoverToStuSelf() {
        StuSelfTool.send(ExplainStuManager.TOOL, StuSelfTool.RECOVER, "");
    }

    public static void sendStartExplainToStuSelf() {
        StuSelfTool.send(ExplainStuManager.TOOL, StuSelfTool.START, "");
    }

    public static void sendCloseExplainToStuSelf() {
        StuSelfTool.send(ExplainStuManager.TOOL, StuSelfTool.CLOSE, "");
    }
}
