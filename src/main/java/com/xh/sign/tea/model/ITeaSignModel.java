/*
 * Every method returns nothing; TeaSignModel reports each result through callbacks on its
 * presenter instead.
 */
package com.xh.sign.tea.model;

import com.xh.business_module.bean.BaseTaskDetailReqBean;

/**
 * 老师端点到接口
 */
public interface ITeaSignModel {
    void postSignState(int userId, String classRoomId, String taskId);

    void getSignTaskDetail(boolean isRefresh, BaseTaskDetailReqBean bean);

    void setMusicPlayOrPaused(String taskId, boolean open);

    void finishSignTask(BaseTaskDetailReqBean bean, boolean isFinishAssc);
}
