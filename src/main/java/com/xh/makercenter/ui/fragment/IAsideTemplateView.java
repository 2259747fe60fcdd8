/*
 * View callbacks of the template picker: it receives templates, the bound template's clips, and
 * bind or unbind success.
 */
package com.xh.makercenter.ui.fragment;

import com.xh.makercenter.bean.AsideBean;
import com.xh.makercenter.bean.TaskAsideTemplateBean;
import com.xh.xhcore.common.base.IBaseView;

import java.util.List;

public interface IAsideTemplateView extends IBaseView {
    void showAsideTemplate(List<TaskAsideTemplateBean> data);

    void untieAsideSuccess();

    void bindAsideSuccess();

    void showBindAsideListDetail(List<AsideBean> asides);
}
