package com.xh.business_module.classroomconfig;

import com.xh.common.util.ToastUtils;
import com.xh.xhcore.common.util.XHSPUtil;

/**
 * The super-student role from the start-up answer (specialRole, 0 = none) and whether the
 * teacher is told of it; both kept in the settings so they survive a restart.
 */
public class SuperRoleConfig {
    public static final String KEY_ROLE = "super_role_type";
    public static final String KEY_NOTIFY = "super_role_notify_tea";

    public static boolean isSuperStu() {
        return XHSPUtil.get(KEY_ROLE, 0) != 0;
    }

    public static void setSuperRoleType(int type) {
        XHSPUtil.put(KEY_ROLE, type);
    }

    public static void setNotifyTea(boolean notify) {
        XHSPUtil.put(KEY_NOTIFY, notify);
    }

    public static boolean isNotifyTea() {
        return XHSPUtil.get(KEY_NOTIFY, false);
    }

    /** A super student watches but does not take part in interactions; optionally says so. */
    public static boolean isInterceptInteractive(boolean showToast) {
        boolean intercept = isSuperStu();
        if (intercept && showToast) ToastUtils.showShort("超级学生身份不能参与互动");
        return intercept;
    }
}
