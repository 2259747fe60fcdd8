package com.xh.red_green_light.tea.ui.bean;

import com.xh.red_green_light.common.bean.RedGreenLightReportBean;

import java.util.ArrayList;
import java.util.List;

/** One chart: the points of one opening of the light. */
public class ListBean {
    private List<RedGreenLightReportBean> listBean = new ArrayList<>();

    public List<RedGreenLightReportBean> getListBean() {
        return listBean;
    }

    public void setListBean(List<RedGreenLightReportBean> listBean) {
        this.listBean = listBean;
    }
}
