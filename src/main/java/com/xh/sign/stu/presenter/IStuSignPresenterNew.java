/*
 * Declares the student sign-in presenter contract: fetching the sign task and signing, success and
 * failure callbacks for each, setup from an Intent, signed and total counts, and a feedback-page
 * notification.
 */
package com.xh.sign.stu.presenter;

import android.content.Intent;

import com.xh.sign.common.bean.SignStateInfo;
import com.xh.xhcore.common.base.IBasePresenter;

public interface IStuSignPresenterNew extends IBasePresenter {

    void getSignTask(boolean isSyn);

    void doSign();

    void doSignSuccess(int signType, String signTaskId, boolean isEndClass);

    void doSignFailed(int code, String msg);

    void getSignTaskSuccess(SignStateInfo signStateInfo, boolean isSyn);

    void getSignTaskFailed(int code, String msg);

    void init(Intent intent);

    int getSignedNum();

    int getTotalNum();

    void notifyShowFeedBackPage();
}
