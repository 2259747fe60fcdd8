/*
 * Callbacks the start page model uses to report start-up and role-change results, success or
 * failure.
 */
package com.xh.smartclassstu.startpage.presenter;

/** What the start page model reports. */
public interface IStartPagePresenter {
    void startPageCallBackSuccess(boolean presentByDate);

    void startPageHasError(int errCode, String errMsg);

    void setCurrentRoleSuccess();

    void setCurrentRoleFailed(int errCode, String errMsg);
}
