/*
 * Contract used to drive auto-study cards: set the detail, call state(), and optionally resume
 * through keepOnUp.
 */
package com.xh.studesktop.widget;

import android.view.View;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.common.util.ToastUtils;
import com.xh.responsebean.OpocStuDetail;

public interface IAutoClass {
    //加载状态
    void state();
    void keepOnUp();
    void setStuDetail(OpocStuDetail opocStuDetail);
    default void setDefaultCase(int ups) {
    }

    IAutoClass upClick(View.OnClickListener listener);
    /**
     * Shared toast naming the configured teacher.
     */
    default void showTip() {
        ToastUtils.showShort("未在学习时间内完成作业，如有疑问请联系" + StudentClassRoomConfig.getInstance().getTeacherName() + "老师");
    }
}
