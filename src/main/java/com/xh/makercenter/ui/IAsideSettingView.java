/*
 * View contract of the narration settings screen: shows a task's clips with its bound template,
 * and updates the template's shown name and count.
 */
package com.xh.makercenter.ui;

import com.xh.makercenter.bean.AsideBean;
import com.xh.makercenter.bean.TaskAsideTemplateBean;
import com.xh.xhcore.common.base.IBaseView;

import java.util.List;

public interface IAsideSettingView extends IBaseView {
    void showAsideDetailInfo(List<AsideBean> asideList, TaskAsideTemplateBean asideTemplate);

    void updateTemplateNameAndCount(TaskAsideTemplateBean taskAsideTemplateBean, String templateName, int count);
}
