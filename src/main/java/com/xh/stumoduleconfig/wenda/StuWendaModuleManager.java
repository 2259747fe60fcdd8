/*
 * A singleton created when the class loads; init resets the shared student Q&A manager so each
 * scene starts from its reset state.
 */
package com.xh.stumoduleconfig.wenda;

import com.xh.wenda.stu.manager.WendaStuManager;

/**
 * Sets the Q&A up for a scene.
 */
public class StuWendaModuleManager {
    private static final StuWendaModuleManager INSTANCE = new StuWendaModuleManager();

    public static StuWendaModuleManager getInstance() {
        return INSTANCE;
    }

    public void init(int desktopId, int taskId) {
        WendaStuManager.getInstance().reset();
    }
}
