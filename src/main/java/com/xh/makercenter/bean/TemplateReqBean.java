/*
 * Plain mutable bean for the create-template request; any int left unset is sent as 0.
 */
package com.xh.makercenter.bean;

/** 新建模板请求体。 */
public class TemplateReqBean {
    private String templateName;
    private int templateType;
    /**
     * An int, so ids beyond int range cannot be carried.
     */
    private int userId;

    public String getTemplateName() { return templateName; }
    public void setTemplateName(String templateName) { this.templateName = templateName; }
    public int getTemplateType() { return templateType; }
    public void setTemplateType(int templateType) { this.templateType = templateType; }
    public int getUserId() { return userId; }
    public void setUserId(int userId) { this.userId = userId; }
}
