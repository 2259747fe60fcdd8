/*
 * Server reply that lists narration templates; each Data row is also an adapter item with a view
 * type, and rows can be shallow-cloned.
 */
package com.xh.makercenter.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.common.base.BaseResBean;

import java.util.List;

public class TemplateListBean extends BaseResBean {
    private List<Data> data;

    public List<Data> getData() { return data; }
    public void setData(List<Data> data) { this.data = data; }

    /** 模板: itemType 0 为服务端模板, 1 为列表末尾的"添加模板"项(仅客户端)。 */
    public static class Data implements MultiItemEntity, Cloneable {
        private String templateId;
        private String templateName;
        private List<ClassroomTDOS> classroomTDOS;
        /**
         * Gson skips transient fields by default, so itemType and select never come from JSON;
         * every server row therefore has itemType 0 and select false.
         */
        private transient int itemType;
        private transient boolean select;

        /**
         * No-argument constructor for deserialization; it leaves itemType 0, a server template.
         */
        public Data() {
        }

        /**
         * Passing 1 builds the client-only add-template row placed at the end of the list.
         */
        public Data(int itemType) {
            this.itemType = itemType;
        }

        /**
         * The adapter picks a row layout by this value.
         */
        @Override
        public int getItemType() { return itemType; }
        public String getTemplateId() { return templateId; }
        public void setTemplateId(String templateId) { this.templateId = templateId; }
        public String getTemplateName() { return templateName; }
        public void setTemplateName(String templateName) { this.templateName = templateName; }
        public List<ClassroomTDOS> getClassroomTDOS() { return classroomTDOS; }
        public void setClassroomTDOS(List<ClassroomTDOS> classroomTDOS) { this.classroomTDOS = classroomTDOS; }
        public boolean isSelect() { return select; }
        public void setSelect(boolean select) { this.select = select; }

        @Override
        public Object clone() throws CloneNotSupportedException {
            // super.clone copies fields shallowly: the clone shares the same classroomTDOS list,
            // so a change to that list shows in both rows.
            return super.clone();
        }
    }

    /**
     * Classroom linked to a template; classroomId has no setter here.
     */
    public static class ClassroomTDOS {
        private String classroomId;
        private String classroomName;

        public String getClassroomId() { return classroomId; }
        public String getClassroomName() { return classroomName; }
        public void setClassroomName(String classroomName) { this.classroomName = classroomName; }
    }
}
