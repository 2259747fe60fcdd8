package com.xh.pdf.bean;

import com.xh.pdf.http.bean.shared.CloudBeanAnswerBean;

import java.util.List;

/**
 * A group header of the cloud-bean results ("已交", "未交" ...) with the students under it.
 */
public class CloudBeanStuStatusLabelBean {
    private final String status;
    private final List<CloudBeanAnswerBean> stuInfoBeanList;

    public CloudBeanStuStatusLabelBean(String status, List<CloudBeanAnswerBean> stuInfoBeanList) {
        this.status = status;
        this.stuInfoBeanList = stuInfoBeanList;
    }

    public String getStatus() {
        return status;
    }

    public List<CloudBeanAnswerBean> getStuInfoBeanList() {
        return stuInfoBeanList;
    }
}
