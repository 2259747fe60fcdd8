package com.xh.quickchoice.stu.manager;

import com.xh.business_module.arouter.StuSelfTool;

/**
 * The student's quick choice (快速选择) in the current scene.
 */
public class StuQuickChoiceManager extends StuSelfTool {
    public static final String TOOL = "quick_choice";
    private static final StuQuickChoiceManager INSTANCE = new StuQuickChoiceManager();
    private int desktopId;
    private int taskId;

    private StuQuickChoiceManager() {
        super(TOOL);
    }

    public static StuQuickChoiceManager getInstance() {
        return INSTANCE;
    }

    /** The scene's tools start: this one listens for its commands. */
    public void init(int desktopId, int taskId) {
        this.desktopId = desktopId;
        this.taskId = taskId;
        listen();
    }
}
