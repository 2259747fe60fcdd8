/*
 * View callbacks reporting whether deleting a narration clip succeeded or failed.
 */
package com.xh.makercenter.ui.fragment;

import com.xh.xhcore.common.base.IBaseView;

public interface IAsideListView extends IBaseView {
    void onDeleteAsideSuc();

    void onDeleteAsideFail(int code, String msg);
}
