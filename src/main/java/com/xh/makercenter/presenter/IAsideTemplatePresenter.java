/*
 * Presenter contract for a task's narration template: lists templates by type, binds, unbinds or
 * replaces the binding, and loads the bound clips.
 */
package com.xh.makercenter.presenter;

import com.xh.xhcore.common.base.IBasePresenter;

public interface IAsideTemplatePresenter extends IBasePresenter {
    void getTemplateList(int templateType);

    void bindAsideTemplateToTask(String taskId, String templateId);

    void untieAsideTemplateFromTask(String taskId);

    void replaceBindAsideTemplateToTask(String taskId, String templateId);

    void getBindAsideListDetail(String taskId);
}
