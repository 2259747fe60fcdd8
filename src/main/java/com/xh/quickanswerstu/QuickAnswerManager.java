package com.xh.quickanswerstu;

import com.xh.business_module.arouter.StuSelfTool;

/**
 * The student's quick answer (快速作答) in the current scene.
 */
public class QuickAnswerManager extends StuSelfTool {
    public static final String TOOL = "quick_answer";
    private static final QuickAnswerManager INSTANCE = new QuickAnswerManager();
    private int desktopId;
    private int taskId;

    private QuickAnswerManager() {
        super(TOOL);
    }

    public static QuickAnswerManager getInstance() {
        return INSTANCE;
    }

    /** The scene's tools start: this one listens for its commands. */
    public void init(int desktopId, int taskId) {
        this.desktopId = desktopId;
        this.taskId = taskId;
        listen();
    }
}
