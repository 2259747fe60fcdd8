/*
 * Implemented by TeaSignActivity and driven by the presenter. It covers the title and failure
 * state, the grouped student lists with their header, the remaining-time text and its urgency, the
 * music label, closing the page and the finish-sign dialog.
 */
package com.xh.sign.tea.ui;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.sign.tea.bean.StudentSignInfo;
import com.xh.xhcore.common.base.IBaseView;

import java.util.ArrayList;
import java.util.HashMap;

public interface ITeaSignView extends IBaseView {
    void setTitleViewStatus(boolean success);

    void setContent(ArrayList<MultiItemEntity> headers, ArrayList<StudentSignInfo> signed,
                    ArrayList<StudentSignInfo> unSigned, ArrayList<StudentSignInfo> outLine,
                    HashMap<Integer, Integer> position2Type);

    void changeRemainTimeView(boolean timeUp, boolean isUrgent, String text);

    void setMusicStatus();

    void finishPage();

    void showStartClassFinishDialog(boolean isTimeFinish);
}
