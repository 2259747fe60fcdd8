/*
 * Wires the base answer screen's save button, editor and write-type bar, and packs the editor's
 * content into one TeacherAnswerBean for the presenter to PUT.
 */
package com.xh.simple.tea.ui.impl;

import com.xh.simple.comm.presenter.impl.SimpleTeaAnswerPresenter;
import com.xh.simple.comm.ui.impl.BaseSimpleTeaAnswerActivity;
import com.xh.simple.comm.weiget.EditAnswerViewGroup;
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;

/**
 * The teacher writes, types or places a picture as a question's reference answer and saves it.
 * Started with the extras taskId and questionId.
 */
public class TeacherImageActivity extends BaseSimpleTeaAnswerActivity {

    @Override
    protected void setTeacherOrStudentUI() {
        mBtnSave.setOnClickListener(this);
        mContentView.setOnItemClickListener(this);
        mWriteTypeViewGroup.setOnWriteTypeChangeListener(type -> {
            mContentView.setMode(type);
            // Choosing picture mode switches the editor first, then opens the gallery at once.
            if (type == EditAnswerViewGroup.MODE_PICTURE) presenter.pickPicture(this);
        });
    }

    @Override
    protected void saveAndSubmitTeacherAnswer(boolean finish) {
        SimpleTeaAnswerPresenter.TeacherAnswerBean bean = new SimpleTeaAnswerPresenter.TeacherAnswerBean();
        // Before layout the width is 0, so a width from the adaptation ratio is used instead, e.g.
        // ratio 1.5 gives 1536.
        bean.width = mContentView.getWidth() > 0 ? mContentView.getWidth() : (int) (TextViewAdaptationUtil.getAdaptationRadio() * 1024);
        bean.height = mContentView.getHeight();
        bean.text = mContentView.getTeacherInput();
        bean.strokes = mContentView.getTeacherStrokes();
        bean.image = mContentView.getPicBase64();
        bean.point = mContentView.getPicPoint();
        bean.size = new int[]{bean.width, bean.height};
        presenter.saveTeacherAnswer(bean, finish);
    }
}
