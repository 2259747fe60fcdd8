package com.xh.teaclassroom;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.helper.PersonStatisticsHelper;
import com.xh.ws.sockethelper.TeacherWebSocketHelper;
import com.xh.common.base.BaseActivity;
import com.xh.commbean.ClassRoomStuListBean;
import com.xh.smartclassstu.R;

import frame.activity.DefaultXhPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Teacher classroom screen: the start that sets the teacher tools going.
 * Started with the classroom id, the desktop id(s) (comma-separated, the first is the desktop the class
 * began on) and the teacher id. It fills ClassRoomConfig, connects the message channel as the teacher,
 * loads the class list of the desktops, shows the students online, calls each teacher tool's init
 * (and its clear on exit) and shows one button per tool that calls the tool's own entry.
 */
public class TeaClassRoomActivity extends BaseActivity<Object, DefaultXhPresenter> {
    public static final String EXTRA_CLASSROOM_ID = "classRoomId";
    public static final String EXTRA_DESKTOP_IDS = "desktopIds";
    public static final String EXTRA_TEACHER_ID = "teacherId";
    public static final String EXTRA_CLASSROOM_NAME = "classroomName";

    /** The desktops of this start, the first is the one the class began on. */
    static List<String> deskTopIds = new ArrayList<>();
    private TextView tvClassInfo;
    private TextView tvOnline;
    private LinearLayout llTools;
    /** The clear calls of the tools, run on exit in reverse order of their init. */
    private final List<Runnable> toolClears = new ArrayList<>();

    @Override
    public int getLayoutResId() {
        return R.layout.activity_tea_classroom;
    }

    @Override
    public DefaultXhPresenter initPresenter() {
        return new DefaultXhPresenter();
    }

    @Override
    public void initView() {
        tvClassInfo = (TextView) generateFindViewById(R.id.tv_tea_class_info);
        tvOnline = (TextView) generateFindViewById(R.id.tv_tea_online);
        llTools = (LinearLayout) generateFindViewById(R.id.ll_tea_tools);
        if (!fillClassRoomConfig(getIntent())) {
            tvClassInfo.setText("缺少课堂信息");
            return;
        }
        ClassRoomConfig config = ClassRoomConfig.getInstance();
        tvClassInfo.setText(config.getClassroomName() + " (" + config.getClassRoomId() + ")");
        PersonStatisticsHelper.getInstance().setOnlineChangedListener(onlineChangedListener);
        showOnline();
        TeacherWebSocketHelper.getInstance().connect(false);
        new TeaClassRoomModel().loadClassList(config.getUserId(), config.getClassRoomId(), deskTopIds, this::showOnline);
        initTools();
    }

    /** Reads the start extras into ClassRoomConfig; false when the classroom or teacher is missing. */
    static boolean fillClassRoomConfig(Intent intent) {
        if (intent == null) return false;
        String classRoomId = intent.getStringExtra(EXTRA_CLASSROOM_ID);
        String desktopIds = intent.getStringExtra(EXTRA_DESKTOP_IDS);
        int teacherId = readInt(intent, EXTRA_TEACHER_ID);
        if (TextUtils.isEmpty(classRoomId) || TextUtils.isEmpty(desktopIds) || teacherId <= 0) return false;
        List<String> desktops = new ArrayList<>();
        for (String id : desktopIds.split(",")) {
            if (!TextUtils.isEmpty(id.trim())) desktops.add(id.trim());
        }
        if (desktops.isEmpty()) return false;
        String name = intent.getStringExtra(EXTRA_CLASSROOM_NAME);
        ClassRoomConfig config = ClassRoomConfig.getInstance();
        config.userId = teacherId;
        config.classRoomId = classRoomId;
        config.setClassroomName(TextUtils.isEmpty(name) ? classRoomId : name);
        config.setDesktopIds(desktops);
        config.setViewPagerPosition(0);
        config.beginClassRoomDeskTopId = desktops.get(0);
        deskTopIds = desktops;
        return true;
    }

    private static int readInt(Intent intent, String key) {
        Object value = intent.getExtras() == null ? null : intent.getExtras().get(key);
        if (value instanceof Number) return ((Number) value).intValue();
        if (value instanceof String) {
            try {
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        return -1;
    }

    /**
     * One section per teacher tool: its init, its clear on exit and its button.
     * Each tool adds its own section below its own marker line.
     */
    private void initTools() {
        // == tool: audio answer ==

        // == tool: pdf / image material ==

        // == tool: reading check ==

        // == tool: quick choice ==

        // == tool: red/green light ==

        // == tool: sign-in ==

        // == tool: voice channel ==

        // == tool: class evaluation statistics ==

        // == tool: sync screen ==

        // == tool: narration ==

    }

    /** Adds one plain tool button that calls the tool's entry; returns it so the tool can drive its visibility. */
    public Button addToolButton(String text, View.OnClickListener entry) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(entry);
        llTools.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return button;
    }

    /** Registers a tool's clear call, run when the screen ends. */
    public void addToolClear(Runnable clear) {
        toolClears.add(clear);
    }

    private final PersonStatisticsHelper.OnlineChangedListener onlineChangedListener = (onlines, offlines) -> showOnline();

    private void showOnline() {
        List<ClassRoomStuListBean> online = PersonStatisticsHelper.getInstance().getOnlineList();
        StringBuilder names = new StringBuilder();
        for (ClassRoomStuListBean bean : online) {
            if (names.length() > 0) names.append("、");
            names.append(bean.getStuName());
        }
        tvOnline.setText("在线学生 " + online.size() + "/" + PersonStatisticsHelper.getInstance().getTotalNum()
                + (names.length() > 0 ? ": " + names : ""));
    }

    @Override
    protected void onMyDestroy() {
        for (int i = toolClears.size() - 1; i >= 0; i--) {
            toolClears.get(i).run();
        }
        toolClears.clear();
        PersonStatisticsHelper.getInstance().removeOnlineChangedListener(onlineChangedListener);
        TeacherWebSocketHelper.getInstance().disconnect();
        super.onMyDestroy();
    }

    @Override
    protected void netWorkChange(boolean isConnected, int netType) {
    }
}
