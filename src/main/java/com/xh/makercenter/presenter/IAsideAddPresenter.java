/*
 * Contract of the add-narration presenter: it builds the condition chips for a clip, checks the
 * chosen conditions against the rule view, and adds or deletes clips of a task, with curType
 * passed to both add and delete.
 */
package com.xh.makercenter.presenter;

import com.xh.makercenter.bean.AsideBean;
import com.xh.makercenter.bean.AsideConditionBean;
import com.xh.makercenter.ui.widget.NarratorRuleView;
import com.xh.xhcore.common.base.IBasePresenter;

import java.util.List;

public interface IAsideAddPresenter extends IBasePresenter {
    /**
     * taskType and the clip decide which chips are offered.
     */
    List<AsideConditionBean> getConditionBeans(int taskType, AsideBean asideBean);

    void addAside(String taskId, AsideBean asideBean, String localPath, NarratorRuleView nrvRule,
                  List<AsideConditionBean> data, int duration, int asideType, int curType);

    boolean isConditionSelected(List<AsideConditionBean> asideConditionBeans);

    boolean checkConditions(List<AsideConditionBean> asideConditionBeans, NarratorRuleView nrvRule);

    boolean checkTimeSelected(List<AsideConditionBean> asideConditionBeans);

    void deleteAside(String taskId, String asideId, int curType);
}
