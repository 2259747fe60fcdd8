/*
 * Sets up the blackboard's child tools for scene type 15 using the sync width and height; any
 * other type is ignored. exitSyn clears only the explain manager, so the other three tools are not
 * cleared here.
 */
package com.xh.stumoduleconfig.blackboard;

import com.xh.explain.stu.manager.ExplainStuManager;
import com.xh.quickanswerstu.QuickAnswerManager;
import com.xh.quickchoice.stu.manager.StuQuickChoiceManager;
import com.xh.quickhandwrite.stu.manger.QuickWriteStuManger;

public class StuBlackboardModuleManager {

    /**
     * The instance is created when the holder class is first loaded, on the first getInstance
     * call.
     */
    public static StuBlackboardModuleManager getInstance() {
        return StuBlackboardStatusHelperHolder.INSTANCE;
    }

    private static class StuBlackboardStatusHelperHolder {
        private static StuBlackboardModuleManager INSTANCE = new StuBlackboardModuleManager();
    }

    public void initSyn(int width, int height, int type, String taskId) {
        switch (type) {
            // 电子黑板
            case 15:
                QuickWriteStuManger.getInstance().init(width, height);
                StuQuickChoiceManager.getInstance().init (width, height);
                QuickAnswerManager.getInstance ().init (width, height);
                ExplainStuManager.getInstance ().init (width, height);
            // Case 15 has no break and falls through to this one, which only breaks, so only type
            // 15 initializes anything.
            default:
                break;
        }
    }

    public void exitSyn() {
        ExplainStuManager.getInstance ().clear ();
    }
}
