/*
 * View callbacks for student sign-in: refresh, content, counts, success display, music animation,
 * and closing or restarting the page.
 */
package com.xh.sign.stu.ui;

import com.xh.xhcore.common.base.IBaseView;

public interface IStuSignViewNew extends IBaseView {

    void setRefreshStatus();

    void setContent();

    void setSignNumView();

    void onSignSuccess();

    void startMusicAnim();

    void pauseMusicAnim();

    void finishPage(boolean isEndClass);

    void restartPage();
}
