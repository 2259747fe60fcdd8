package com.xh.quickhandwrite.stu.manger;

import com.xh.business_module.arouter.StuSelfTool;

/**
 * The student's quick handwriting (快速手写) in the current scene.
 */
public class QuickWriteStuManger extends StuSelfTool {
    public static final String TOOL = "quick_write";
    private static final QuickWriteStuManger INSTANCE = new QuickWriteStuManger();
    private int desktopId;
    private int taskId;

    private QuickWriteStuManger() {
        super(TOOL);
    }

    public static QuickWriteStuManger getInstance() {
        return INSTANCE;
    }

    /** The scene's tools start: this one listens for its commands. */
    public void init(int desktopId, int taskId) {
        this.desktopId = desktopId;
        this.taskId = taskId;
        listen();
    }
}
