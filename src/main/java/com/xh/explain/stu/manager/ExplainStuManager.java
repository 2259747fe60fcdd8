package com.xh.explain.stu.manager;

import com.xh.business_module.arouter.StuSelfTool;

/**
 * The student's explain / supplement (讲解) in the current scene.
 */
public class ExplainStuManager extends StuSelfTool {
    public static final String TOOL = "explain";
    private static final ExplainStuManager INSTANCE = new ExplainStuManager();
    private int desktopId;
    private int taskId;

    private ExplainStuManager() {
        super(TOOL);
    }

    public static ExplainStuManager getInstance() {
        return INSTANCE;
    }

    /** The scene's tools start: this one listens for its commands. */
    public void init(int desktopId, int taskId) {
        this.desktopId = desktopId;
        this.taskId = taskId;
        listen();
    }
}
