package com.xh.business_module.recoversync;

/**
 * How a student enters the sign page.
 */
public class SynEnterManager {
    public enum EnterSignType {
        /** 自动上课（定时任务）发起的点到 */
        SYSTEM_START_SIGN,
        /** 老师通过通道发起的点到 */
        SOCKET_SIGN,
        /** 学生恢复（重新进入）未完成的点到 */
        RECOVER_SIGN
    }
}
