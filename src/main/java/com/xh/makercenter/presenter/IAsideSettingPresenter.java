package com.xh.makercenter.presenter;

import com.xh.xhcore.common.base.IBasePresenter;

/** AsideSettingPresenter overrides nothing, so this declares nothing. */
public interface IAsideSettingPresenter extends IBasePresenter {
}
