package com.xh.red_green_light.tea.ui.helper;

import com.xh.red_green_light.common.bean.RedGreenLightReportBean;
import com.xh.xhcore.common.util.DensityUtil;

import java.util.List;

/** The width of one chart: a fixed step per point, at least a minimum width. */
public class ChartWidthHelper {
    public static final int POINT_STEP_DP = 40;
    public static final int MIN_WIDTH_DP = 160;

    public static int actualItemWidth(List<RedGreenLightReportBean> list) {
        int points = list == null ? 0 : list.size();
        return DensityUtil.dp2px(Math.max(MIN_WIDTH_DP, points * POINT_STEP_DP));
    }
}
