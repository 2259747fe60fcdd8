package com.xh.sign.stu.model;

import com.xh.business_module.bean.BaseTaskDetailReqBean;

/**
 * <pre>
 * desc : 学生端签到
 * </pre>
 */
public interface IStuSignModel {
    /**
     * 获取点到信息
     * @param requestBean 请求参数
     */
    void getSignTask(BaseTaskDetailReqBean requestBean, boolean isFirst);

    /**
     * 学生点到
     * @param requestBean 请求参数
     */
    void doSign(BaseTaskDetailReqBean requestBean);
}
