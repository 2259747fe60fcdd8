/*
 * View callbacks for adding and deleting a narration clip, each failure carrying a code and
 * message, plus the local audio path.
 */
package com.xh.makercenter.ui.fragment;

import com.xh.xhcore.common.base.IBaseView;

public interface IAsideAddView extends IBaseView {
    void addAsideSuc(boolean isAdd);

    void addAsideFail(boolean isAdd, int code, String msg);

    void deleteSuc();

    void deleteLibAsideSuc();

    void deleteAsideFail(int code, String msg);

    void setLocalPath(String localPath);
}
