/*
 * Presenter contract of the narration list: deletes one clip of a task.
 */
package com.xh.makercenter.presenter;

import com.xh.xhcore.common.base.IBasePresenter;

public interface IAsideListPresenter extends IBasePresenter {
    void deleteAside(String taskId, String asideId);
}
