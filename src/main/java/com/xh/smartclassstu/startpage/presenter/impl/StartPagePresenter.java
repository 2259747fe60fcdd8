package com.xh.smartclassstu.startpage.presenter.impl;

import com.xh.smartclassstu.startpage.model.IStartPageModel;
import com.xh.smartclassstu.startpage.model.impl.StartPageModel;
import com.xh.smartclassstu.startpage.presenter.IStartPagePresenter;
import com.xh.smartclassstu.startpage.ui.IStartPageView;
import com.xh.xhcore.common.base.XhBasePresenter;

/**
 * Start page presenter: runs the model's requests and passes their outcome to the view. A failed
 * role change is shown like a start-up error (error dialog with retry).
 */
public class StartPagePresenter extends XhBasePresenter<IStartPageView> implements IStartPagePresenter {

    private final IStartPageModel model = new StartPageModel(this);

    public StartPagePresenter(IStartPageView view) {
        super(view);
    }

    public void startUp() {
        model.startUp();
    }

    public void setCurrentRole(boolean isSuperRole) {
        model.setCurrentRole(isSuperRole);
    }

    @Override
    public void startPageCallBackSuccess(boolean presentByDate) {
        if (mView != null) mView.callBackSuccess(presentByDate);
    }

    @Override
    public void startPageHasError(int errCode, String errMsg) {
        if (mView != null) mView.callBackHasError(errCode, errMsg);
    }

    @Override
    public void setCurrentRoleSuccess() {
        if (mView != null) mView.setRoleSuccess();
    }

    @Override
    public void setCurrentRoleFailed(int errCode, String errMsg) {
        if (mView != null) mView.callBackHasError(errCode, errMsg);
    }
}
