/*
 * Server reply that lists template types, each a display name with its numeric type code.
 */
package com.xh.makercenter.bean;

import com.xh.common.base.BaseResBean;

import java.util.List;

public class TemplateTypeListBean extends BaseResBean {
    private List<TemplateType> data;

    public List<TemplateType> getData() { return data; }
    public void setData(List<TemplateType> data) { this.data = data; }

    /**
     * A list of these is what INarratorLibraryView.setTemplateType accepts.
     */
    public static class TemplateType {
        private String name;
        private int type;

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public int getType() { return type; }
        public void setType(int type) { this.type = type; }
    }
}
