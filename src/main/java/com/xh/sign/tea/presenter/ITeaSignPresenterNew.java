/*
 * Links the sign page to TeaSignModel. The view calls init, setPlayMusicEnable, finishSign and
 * finishSignWithExit. The model answers each request through a success and failure pair
 * (postState, getSignTask, setMusic, finish); TeaSignModel always passes null as the data argument
 * of the failure callbacks that have one.
 */
package com.xh.sign.tea.presenter;

import android.content.Intent;

import com.xh.sign.common.bean.SimpleClassDetailDataBean;
import com.xh.sign.tea.bean.SignStuListResBean;
import com.xh.xhcore.common.base.IBasePresenter;

public interface ITeaSignPresenterNew extends IBasePresenter {
    void init(Intent intent);

    void postStateSuccess();

    void postStateFailed(int code, String msg);

    void getSignTaskFailed(int code, String msg, String data);

    void getSignTaskSuccess(boolean isRefresh, SignStuListResBean bean);

    void setPlayMusicEnable();

    void setMusicSuccess(boolean isMusicOpen);

    void setMusicFailed(boolean isMusicOpen, int code, String msg);

    void finishSign(boolean isSyn, boolean isFinishAssc);

    void finishSignWithExit();

    void finishSuccess(SimpleClassDetailDataBean bean, boolean isFinishAssc);

    void finishFailed(int code, String msg, String data);
}
