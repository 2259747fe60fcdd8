/*
 * Serializable narration template bound to a task, carrying both the ids of its clips and the clip
 * objects themselves.
 */
package com.xh.makercenter.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 任务绑定的旁白模板 (模板列表项 / 任务详情中的模板)。
 */
public class TaskAsideTemplateBean implements Serializable {
    private String templateId;
    private String templateName;
    /**
     * Ids of the template's clips; nothing here keeps this list in step with asides.
     */
    private List<String> asideIdSet;
    /**
     * Full clip objects; each is Serializable, so the template serializes as a whole.
     */
    private List<AsideBean> asides;

    public String getTemplateId() { return templateId; }
    public void setTemplateId(String templateId) { this.templateId = templateId; }
    public String getTemplateName() { return templateName; }
    public void setTemplateName(String templateName) { this.templateName = templateName; }
    public List<String> getAsideIdSet() { return asideIdSet; }
    public void setAsideIdSet(List<String> asideIdSet) { this.asideIdSet = asideIdSet; }
    public List<AsideBean> getAsides() { return asides; }
    public void setAsides(List<AsideBean> asides) { this.asides = asides; }

    @Override
    public String toString() {
        // Each AsideBean prints through its own toString, so the text grows with the list.
        return "TaskAsideTemplateBean{templateId='" + templateId + "', templateName='" + templateName
                + "', asideIdSet=" + asideIdSet + ", asides=" + asides + '}';
    }
}
