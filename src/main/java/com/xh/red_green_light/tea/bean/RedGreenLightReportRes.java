/*
 * Response wrapper holding curves as a list of point lists, one inner list per opening.
 */
package com.xh.red_green_light.tea.bean;

import com.xh.red_green_light.common.bean.RedGreenLightReportBean;

import java.util.List;

public class RedGreenLightReportRes {
    private List<List<RedGreenLightReportBean>> data;

    public List<List<RedGreenLightReportBean>> getData() {
        return data;
    }
}
