/*
 * Server reply for one task's narration: data holds the task's own clips and the template bound to
 * it, the same pair IAsideSettingView.showAsideDetailInfo takes.
 */
package com.xh.makercenter.bean.resbean;

import com.xh.common.base.BaseResBean;
import com.xh.makercenter.bean.AsideBean;
import com.xh.makercenter.bean.TaskAsideTemplateBean;

import java.util.List;

public class TaskAsideDetailResBean extends BaseResBean {
    private TaskAsideDetailBean data;

    public TaskAsideDetailBean getData() { return data; }
    public void setData(TaskAsideDetailBean data) { this.data = data; }

    /** 任务旁白详情: 私有旁白列表与绑定的模板。 */
    public static class TaskAsideDetailBean {
        /**
         * Clips that belong to the task itself, apart from those of the template.
         */
        private List<AsideBean> asideList;
        /**
         * Template bound to the task, with its own clip ids and clips.
         */
        private TaskAsideTemplateBean asideTemplate;

        public List<AsideBean> getAsideList() { return asideList; }
        public void setAsideList(List<AsideBean> asideList) { this.asideList = asideList; }
        public TaskAsideTemplateBean getAsideTemplate() { return asideTemplate; }
        public void setAsideTemplate(TaskAsideTemplateBean asideTemplate) { this.asideTemplate = asideTemplate; }

        @Override
        public String toString() {
            // The list and the template print through their own toString.
            return "TaskAsideDetailBean{asideList=" + asideList + ", asideTemplate=" + asideTemplate + '}';
        }
    }
}
