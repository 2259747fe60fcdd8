/*
 * Singleton that passes the student image-barrage switch on to BarrageManager; getInstance creates
 * the instance on the first call and checks again under a class lock.
 */
package com.xh.stumoduleconfig;

import com.xh.business_module.leave.BarrageManager;

/**
 * 学生端弹幕模块管理类.
 */
public class StuBarrageModuleManager {

    private static StuBarrageModuleManager instance;

    private StuBarrageModuleManager() {}

    /**
     * The second null check, inside the lock, stops two threads from each creating an instance.
     */
    public static StuBarrageModuleManager getInstance () {
        if (instance == null) {
            synchronized (StuBarrageModuleManager.class) {
                if (instance == null) {
                    instance = new StuBarrageModuleManager();
                }
            }
        }
        return instance;
    }

    public void setStuImageBarrageEnable (boolean enable) {
        BarrageManager.getInstance().setImageEnable(enable);
    }
}
