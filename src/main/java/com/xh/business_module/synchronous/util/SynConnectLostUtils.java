/*
 * Counts socket losses in one static counter and shows a reconnect toast only on the first loss:
 * the teacher-sync message when who is TEA_SYN, otherwise the general one. Later losses stay
 * silent until reset sets the count back to 0.
 */
package com.xh.business_module.synchronous.util;

import com.xh.common.util.ToastUtils;

/**
 * Counts lost connections during a sync; the first one tells the user.
 */
public class SynConnectLostUtils {
    public static final int TEA_SYN = 1;
    public static final int STU_SYN = 2;
    private static int sLostCount;

    public static void socketConnectLost(int who) {
        sLostCount++;
        if (sLostCount == 1) {
            ToastUtils.showShort(who == TEA_SYN ? "同屏连接断开，正在重连..." : "连接断开，正在重连...");
        }
    }

    public static int getLostCount() {
        return sLostCount;
    }

    public static void reset() {
        sLostCount = 0;
    }
}
