/*
 * View contract of the narration library screen: it receives playback progress and completion for
 * each LibMarkAside row, template types, template lists, the outcomes of create, copy, edit and
 * delete, and a template's clip rows tagged with its id.
 */
package com.xh.makercenter.ui;

import com.xh.makercenter.bean.LibMarkAside;
import com.xh.makercenter.bean.TemplateListBean;
import com.xh.makercenter.bean.TemplateTypeListBean;
import com.xh.xhcore.common.base.IBaseView;

import java.util.List;

public interface INarratorLibraryView extends IBaseView {
    void onProgressChange(int progress, LibMarkAside libMarkAside);

    void onCourseAudioPlayCompleted(LibMarkAside libMarkAside);

    void setTemplateType(List<TemplateTypeListBean.TemplateType> data);

    void createOrCopyTemplateSuccess();

    void editTemplateSuccess(TemplateListBean.Data bean);

    void getTemplateListSuccess(List<TemplateListBean.Data> data);

    void onLibMarkAsideListSuccess(List<LibMarkAside> libMarkAsides, String templateId);

    void deleteTemplateSuccess(String templateId);
}
