/*
 * Singleton that holds blackboard status constants and operations. Every method body here is empty
 * except two: getStatus always returns STATUS_CLOSE, and getSyncActivitySimpleName returns a fixed
 * string. Callers therefore always see the blackboard as closed, and adding or removing a listener
 * changes nothing.
 */
package com.xh.stumoduleconfig.blackboard;

import com.xh.moduleconfig.blackboard.OnIBlackboardStatusHelper;

public class IBlackboardStuManager {

    // 电子黑板状态 关闭
    public static final int STATUS_CLOSE = 1;
    // 电子黑板状态 进行中
    public static final int STATUS_DOING = 2;

    /**
     * volatile makes a fully built instance visible to other threads in the double-checked
     * getInstance below.
     */
    private static volatile IBlackboardStuManager instance;

    private IBlackboardStuManager() {}

    public static IBlackboardStuManager getInstance () {
        if (instance == null) {
            synchronized (IBlackboardStuManager.class) {
                if (instance == null) {
                    instance = new IBlackboardStuManager();
                }
            }
        }
        return instance;
    }

    public void startBlackboard () {}

    public void clearAll () {}

    public String getSyncActivitySimpleName () {
        return "IBlackboardStuManager";
    }

    public void close () {}

    /**
     * 获取当前的状态
     * @return 当前电子黑板状态
     */
    public int getStatus () {
        // Returns the closed status whatever has been called before.
        return STATUS_CLOSE;
    }

    public void init () {}

    /**
     * 添加电子黑板监听
     * @param listener 监听
     */
    public void addBlackboardStatusListener (OnIBlackboardStatusHelper.OnBlackboardStatusListener listener) {}

    /**
     * 移除电子黑板监听
     * @param listener 监听
     */
    public void removeBlackboardStatusListener (OnIBlackboardStatusHelper.OnBlackboardStatusListener listener) {}
}
