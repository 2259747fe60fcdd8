package com.xh.smartclassstu.homepage;

import com.xh.responsebean.FilterItem;
import com.xh.smartclassstu.R;

/**
 * The home list's current filters, shared by every class list page: the class-name limit and the
 * classroom-type limit (code 0 = no limit), plus the teacher-head backgrounds.
 */
public class ClassListConfig {
    public static final int[] HEAD_BG_COLORS = {R.drawable.stu_head_bg_0, R.drawable.stu_head_bg_1, R.drawable.stu_head_bg_2};
    private static final ClassListConfig INSTANCE = new ClassListConfig();
    private FilterItem limitByClassName;
    private FilterItem limitByClassType;

    public static ClassListConfig getInstance() {
        return INSTANCE;
    }

    public FilterItem getLimitByClassName() {
        return limitByClassName;
    }

    public void setLimitByClassName(FilterItem item) {
        limitByClassName = item;
    }

    public FilterItem getLimitByClassType() {
        return limitByClassType;
    }

    public void setLimitByClassType(FilterItem item) {
        limitByClassType = item;
    }

    public void reset() {
        limitByClassName = null;
        limitByClassType = null;
    }
}
