package com.xh.smartclassstu.startpage.ui;

/** The start page as its presenter sees it. */
public interface IStartPageView {
    void callBackSuccess(boolean presentByDate);

    void callBackHasError(int errCode, String errMsg);

    void setRoleSuccess();
}
