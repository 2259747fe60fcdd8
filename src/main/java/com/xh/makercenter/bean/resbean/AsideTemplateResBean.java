/*
 * Server reply wrapper whose data has the same element type that
 * IAsideTemplateView.showAsideTemplate takes.
 */
package com.xh.makercenter.bean.resbean;

import com.xh.common.base.BaseResBean;
import com.xh.makercenter.bean.TaskAsideTemplateBean;

import java.util.List;

public class AsideTemplateResBean extends BaseResBean {
    private List<TaskAsideTemplateBean> data;

    public List<TaskAsideTemplateBean> getData() { return data; }
    public void setData(List<TaskAsideTemplateBean> data) { this.data = data; }
}
