/*
 * Server reply wrapper whose data field holds the library's narration clips, null until set.
 */
package com.xh.makercenter.bean;

import com.xh.common.base.BaseResBean;

import java.util.List;

public class LibMarkAsideListResBean extends BaseResBean {
    private List<AsideBean> data;

    public List<AsideBean> getData() { return data; }
    public void setData(List<AsideBean> data) { this.data = data; }
}
