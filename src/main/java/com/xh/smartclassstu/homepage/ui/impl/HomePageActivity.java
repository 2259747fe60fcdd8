package com.xh.smartclassstu.homepage.ui.impl;

import android.net.Uri;
import android.text.TextUtils;
import android.widget.TextView;

import com.xh.common.base.BaseActivity;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.smartclassstu.R;

import frame.activity.DefaultXhPresenter;

/**
 * The student's home page (minimal: the home-page issue fills the class list). It shows the list
 * or calendar mode from the "supportCalendar" extra and enters the classroom named by a
 * "?classroomId=" link or by an "enter_class_detail" message.
 */
public class HomePageActivity extends BaseActivity<Object, DefaultXhPresenter> {

    public static final String EXTRA_SUPPORT_CALENDAR = "supportCalendar";
    public static final String ACTION_ENTER_CLASS_DETAIL = "enter_class_detail";

    private boolean supportCalendar;
    private String enteredClassroomId;

    @Override
    public int getLayoutResId() {
        return R.layout.student_home_page_activity;
    }

    @Override
    public DefaultXhPresenter initPresenter() {
        return new DefaultXhPresenter();
    }

    @Override
    public void initView() {
        supportCalendar = getIntent().getBooleanExtra(EXTRA_SUPPORT_CALENDAR, false);
        ((TextView) generateFindViewById(R.id.home_mode)).setText(supportCalendar ? "按日期查看" : "课堂列表");
        Uri data = getIntent().getData();
        String id = data == null ? null : data.getQueryParameter("classroomId");
        if (!TextUtils.isEmpty(id)) enterClassroom(id);
    }

    public boolean isSupportCalendar() {
        return supportCalendar;
    }

    /** The classroom last entered from a link or message, or null. */
    public String getEnteredClassroomId() {
        return enteredClassroomId;
    }

    private void enterClassroom(String classroomId) {
        enteredClassroomId = classroomId;
        ((TextView) generateFindViewById(R.id.home_enter_classroom)).setText("进入课堂：" + classroomId);
    }

    @Override
    public void onMsgEvent(String action, Object data) {
        super.onMsgEvent(action, data);
        if (ACTION_ENTER_CLASS_DETAIL.equals(action) && data instanceof ClassRoomDetail) {
            enterClassroom(((ClassRoomDetail) data).getClassroomId());
        }
    }
}
