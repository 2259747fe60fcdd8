/*
 * Wires a teacher classroom session. initView reads the start extras into ClassRoomConfig and
 * stops early if they are incomplete. Otherwise it registers the online listeners, marks the class
 * as started, loads the class list and then builds the tools. Each tool's init runs while the
 * buttons are built, and its clear call is stored in toolClears. onMyDestroy runs those clears
 * newest first, then undoes the listeners, class state, keep-alive service and socket that
 * initView set up. Small int arrays hold tool states, because the button and listener lambdas must
 * update them.
 */
package com.xh.teaclassroom;

import com.xh.makercenter.ui.AsideSettingActivity;
import com.xh.makercenter.ui.NarratorLibraryActivity;
import android.content.Intent;
import androidx.appcompat.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.classevaluation.tea.ui.TeaEvaluationStatisticActivity;
import com.xh.business_module.bean.ClassRoomTaskSyncRecovery;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.socketmsg.HandleSocketMsgHelper;
import com.xh.business_module.socketmsg.MessageHandleForServerHelper;
import com.xh.business_module.helper.PersonStatisticsHelper;
import com.xh.business_module.synchronous.manager.TeaKickOutManager;
import com.xh.ws.sockethelper.TeacherWebSocketHelper;
import com.xh.ws.socketrelation.wshelper.WsServiceHelper;
import com.xh.common.base.BaseActivity;
import com.xh.commbean.ClassRoomStuListBean;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.moduleconfig.quickchoice.QuickChoiceTeaModuleManager;
import com.xh.pdf.manager.PdfBridgeManager;
import com.xh.pdf.manager.PdfMicroRecordHelper;
import com.xh.pdfmaterial.tea.manager.TeaPdfMaterialEntry;
import com.xh.pdfmaterial.tea.manager.TeaPdfMaterialManager;
import com.xh.moduleconfig.reading.ReadingTeaModuleManager;
import com.xh.reading.tea.manager.TeaReadingManager;
import com.xh.synchronous.manager.SynTaskListHelper;
import com.xh.red_green_light.tea.manager.TeaRedGreenLightManager;
import com.xh.recordscreen.ScreenRecordManager;
import com.xh.recordscreen.data.bean.RecordScreenBean;
import com.xh.recordscreen.viewmodel.ScreenRecordViewModel;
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
    /**
     * Extra keys read by fillClassRoomConfig. Values may be put as text or as numbers, because
     * they are read through readString and readInt.
     */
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
    /** Last status of the reading check (TeaReadingManager.STATUS_*). */
    private final int[] readingStatus = {TeaReadingManager.STATUS_CLOSE};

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
        // These views must be found before fillClassRoomConfig, because the failure path writes
        // into tvClassInfo.
        tvClassInfo = (TextView) generateFindViewById(R.id.tv_tea_class_info);
        tvOnline = (TextView) generateFindViewById(R.id.tv_tea_online);
        llTools = (LinearLayout) generateFindViewById(R.id.ll_tea_tools);
        // the tool column stays above the tools' full-size overlays (reading material, added at MEDIUM)
        View toolColumn = generateFindViewById(R.id.sv_tea_tools);
        frame.utils.ViewUtil.removeFromParent(toolColumn);
        frame.utils.ViewUtil.addView((android.view.ViewGroup) getContentView(), toolColumn, frame.utils.ViewUtil.ViewLevel.HIGH);
        // On incomplete extras only a message is shown. No listener is registered and no tool is
        // started, so toolClears stays empty for onMyDestroy.
        if (!fillClassRoomConfig(getIntent())) {
            tvClassInfo.setText("缺少课堂信息");
            return;
        }
        ClassRoomConfig config = ClassRoomConfig.getInstance();
        showClassInfo();
        // Both listeners are registered before the first showOnline, so a change arriving right
        // after is not missed. Both are removed in onMyDestroy.
        PersonStatisticsHelper.getInstance().setOnlineChangedListener(onlineChangedListener);
        MessageHandleForServerHelper.getInstance().addOnMessageHandlerListener(onlineHandler);
        showOnline();
        // Marks the class as started. onMyDestroy sends the matching END_UP_CLASS.
        UpClassStateHelper.doUpState(UpClassStateHelper.UpClassState.UP_CLASS);
        TeaKickOutManager.getInstance().init();
        WsServiceHelper.getInstance().startStudentKeepAliveService(false);
        // The callback redraws the title and the online line once the desktops' class list has
        // loaded, since the totals can change then.
        new TeaClassRoomModel().loadClassList(config.getUserId(), config.getClassRoomId(), deskTopIds, () -> {
            showClassInfo();
            showOnline();
        });
        // The tools are built last, after config, the message channel and the kick-out manager are
        // set up.
        initTools();
    }

    /** Reads the start extras into ClassRoomConfig; false when the classroom or teacher is missing. */
    static boolean fillClassRoomConfig(Intent intent) {
        if (intent == null) return false;
        String classRoomId = readString(intent, EXTRA_CLASSROOM_ID);
        String desktopIds = readString(intent, EXTRA_DESKTOP_IDS);
        int teacherId = readInt(intent, EXTRA_TEACHER_ID);
        // A teacher id given as "0", "-3" or non-numeric text reads as 0 or -1 and is rejected, as
        // are a missing classroom id or missing desktop ids.
        if (TextUtils.isEmpty(classRoomId) || TextUtils.isEmpty(desktopIds) || teacherId <= 0) return false;
        List<String> desktops = new ArrayList<>();
        // Blank parts are dropped and the rest trimmed. For example, " d1, ,d2 " gives [d1, d2],
        // while " , " gives an empty list and the method returns false.
        for (String id : desktopIds.split(",")) {
            if (!TextUtils.isEmpty(id.trim())) desktops.add(id.trim());
        }
        if (desktops.isEmpty()) return false;
        String name = readString(intent, EXTRA_CLASSROOM_NAME);
        ClassRoomConfig config = ClassRoomConfig.getInstance();
        config.userId = teacherId;
        // The teacher id is also saved to shared preferences under teacher_userId, next to the
        // in-memory config.
        com.xh.xhcore.common.util.XHSPUtil.put("teacher_userId", teacherId);
        config.classRoomId = classRoomId;
        // Without a name extra the classroom id is shown as the name.
        config.setClassroomName(TextUtils.isEmpty(name) ? classRoomId : name);
        config.setDesktopIds(desktops);
        config.setViewPagerPosition(0);
        // The first listed desktop becomes the one the class began on, and the static deskTopIds
        // is replaced by the full list.
        config.beginClassRoomDeskTopId = desktops.get(0);
        deskTopIds = desktops;
        return true;
    }

    /** An extra as text, whatever type it was put as (the launcher puts whole numbers as int). */
    private static String readString(Intent intent, String key) {
        // Any extra type is turned into text with toString. For example, an Integer 42 gives "42",
        // and a missing key or missing extras give null.
        Object value = intent.getExtras() == null ? null : intent.getExtras().get(key);
        return value == null ? null : value.toString();
    }

    /**
     * Numbers are narrowed with intValue (a Double 3.7 becomes 3), and text is trimmed and parsed
     * (" 17 " becomes 17). Unparsable text, a missing key or any other type gives -1, which
     * fillClassRoomConfig rejects.
     */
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
        com.xh.audioanswer.tea.manager.TeacherAudioAnswerManager audioAnswer =
                com.xh.audioanswer.tea.manager.TeacherAudioAnswerManager.getInstance();
        // The audio tool is initialised before its button and listener exist. A status reported
        // during init is therefore not seen here, and audioStatus starts at CLOSE.
        audioAnswer.init();
        Button audioButton = addToolButton("音答", v -> audioAnswer.requestToStart());
        int[] audioStatus = {com.xh.audioanswer.tea.manager.TeacherAudioAnswerManager.AUDIO_STATUS_CLOSE};
        com.xh.business_module.arouter.OnAudioAnswerListener audioListener = new com.xh.business_module.arouter.OnAudioAnswerListener() {
            @Override
            public void isShowBtn(boolean show) {
                audioButton.setVisibility(show ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onStatusChange(int status) {
                // The button's text and its action both follow the status. A hidden running
                // session re-shows its panel, and any other status starts a new session.
                audioStatus[0] = status;
                audioButton.setText(status == com.xh.audioanswer.tea.manager.TeacherAudioAnswerManager.AUDIO_STATUS_HIDE
                        ? "音答（进行中）" : "音答");
                audioButton.setOnClickListener(status == com.xh.audioanswer.tea.manager.TeacherAudioAnswerManager.AUDIO_STATUS_HIDE
                        ? v -> audioAnswer.requestToShow() : v -> audioAnswer.requestToStart());
            }
        };
        audioAnswer.addAudioAnswerListener(audioListener);
        addToolClear(() -> {
            // an open session is closed for the students (1006) and the server
            if (audioStatus[0] != com.xh.audioanswer.tea.manager.TeacherAudioAnswerManager.AUDIO_STATUS_CLOSE) {
                audioAnswer.requestToClose(true);
            }
            // The listener is removed before clearAll so the clear cannot call back into this
            // screen's button.
            audioAnswer.removeAudioAnswerListener(audioListener);
            audioAnswer.clearAll();
        });

        // == tool: pdf / image material ==
        TeaPdfMaterialManager.getInstance().init();
        addToolClear(() -> {
            TeaPdfMaterialManager.getInstance().closePrepareTask(false);
            TeaPdfMaterialManager.getInstance().clearAll();
        });
        addToolButton("阅读材料", v -> TeaPdfMaterialEntry.showMaterials());
        addToolButton("阅读结果", v -> TeaPdfMaterialManager.getInstance().showList());
        addToolButton("结束阅读", v -> TeaPdfMaterialManager.getInstance().closePrepareTask(false));
        // the PDF lesson's micro-record sits in the PDF bridge for the PDF views to drive
        PdfBridgeManager.getInstance().setMicroRecordInterface(new PdfMicroRecordHelper());
        // the open PDF material's micro-record: start/stop, shown while the PDF (whose layout binds it) is open
        Button microRecord = addToolButton("开始录课", v -> {
            // Toggles by the recorder's own state, then rereads that state for the label, so the
            // text matches even if start or stop did not take effect.
            PdfBridgeManager.IMicroRecordInterface recorder = PdfBridgeManager.getInstance().getMicroRecordInterface();
            if (recorder.isRecording()) {
                recorder.stopRecord(false);
            } else {
                recorder.startRecord(ClassRoomConfig.getInstance().getClassRoomId());
            }
            ((Button) v).setText(recorder.isRecording() ? "结束录课" : "开始录课");
        });
        // Hidden until the status listener below finds the PDF view in the layout.
        microRecord.setVisibility(View.GONE);
        com.xh.pdfmaterial.tea.manager.PdfMaterialtatusHelper.OnPdfMaterialStatusListener microRecordShown =
                new com.xh.pdfmaterial.tea.manager.PdfMaterialtatusHelper.OnPdfMaterialStatusListener() {
            @Override
            public void onReadingStatus(com.xh.pdfmaterial.tea.bean.PdfMaterialStatusBean bean) {
                // The PDF view's presence in this activity's layout is taken as the sign that a
                // PDF is open. Each status report updates the button's visibility and label from
                // that.
                boolean pdfOpen = findViewById(R.id.dpf_view_preview_office_word) != null;
                microRecord.setVisibility(pdfOpen ? View.VISIBLE : View.GONE);
                microRecord.setText(pdfOpen && PdfBridgeManager.getInstance().getMicroRecordInterface().isRecording() ? "结束录课" : "开始录课");
            }

            @Override
            public void onSubmitNumChange(com.xh.pdfmaterial.stu.bean.SubmitDetail submitDetail) {
            }
        };
        com.xh.pdfmaterial.tea.manager.PdfMaterialtatusHelper.getInstance().addListener(microRecordShown);
        addToolClear(() -> {
            com.xh.pdfmaterial.tea.manager.PdfMaterialtatusHelper.getInstance().removeListener(microRecordShown);
            // The recorder is read from the bridge and only destroyed when one is set. The bridge
            // is then emptied so later calls see no recorder.
            PdfBridgeManager.IMicroRecordInterface recorder = PdfBridgeManager.getInstance().getMicroRecordInterface();
            if (recorder != null) {
                recorder.onDestroy();
            }
            PdfBridgeManager.getInstance().setMicroRecordInterface(null);
        });

        // == tool: reading check ==
        ReadingTeaModuleManager.getInstance().init();
        Button reading = addToolButton("研读", v -> {
            // Decides from the last reported status: closed starts a session, either hidden state
            // shows it again, and any other status closes it.
            int status = readingStatus[0];
            if (status == TeaReadingManager.STATUS_CLOSE) {
                ReadingTeaModuleManager.getInstance().requestToStart();
            } else if (status == TeaReadingManager.STATUS_HIDE || status == TeaReadingManager.STATUS_HIDE_WITH_MATERIAL) {
                ReadingTeaModuleManager.getInstance().requestToShow();
            } else {
                ReadingTeaModuleManager.getInstance().requestToClose();
            }
        });
        ReadingTeaModuleManager.getInstance().setOnTeaReadingListener(status -> {
            readingStatus[0] = status;
            // Labels follow the same three groups as the click: "研读" for closed, "显示研读" for
            // hidden, "结束研读" otherwise.
            reading.setText(status == TeaReadingManager.STATUS_CLOSE ? "研读"
                    : status == TeaReadingManager.STATUS_HIDE || status == TeaReadingManager.STATUS_HIDE_WITH_MATERIAL
                    ? "显示研读" : "结束研读");
        });
        addToolClear(() -> {
            // Forces an open session closed before the module's two clear calls run.
            ReadingTeaModuleManager.getInstance().requestForceToClose(false);
            ReadingTeaModuleManager.getInstance().clear();
            ReadingTeaModuleManager.getInstance().clearAll();
        });

        // == tool: quick choice ==
        QuickChoiceTeaModuleManager.getInstance().init();
        int[] quickChoiceStatus = {com.xh.quickchoice.tea.manager.TeaQuickChoiceManager.STATUS_CLOSE};
        com.xh.business_module.arouter.OnQuickChoiceStateListener quickChoiceListener = status -> quickChoiceStatus[0] = status;
        QuickChoiceTeaModuleManager.getInstance().addOnQuickChoiceStateListener(quickChoiceListener);
        addToolClear(() -> {
            QuickChoiceTeaModuleManager.getInstance().removeQuickChoiceStateListener(quickChoiceListener);
            QuickChoiceTeaModuleManager.getInstance().clearAll();
        });
        // a started choice (running or stopped) shows its result panel again; else a choice starts
        addToolButton("快速选择", v -> {
            // This relies on every started state being at or above STATUS_RUNNING in the status
            // constants. A lower value counts as not started.
            if (quickChoiceStatus[0] >= com.xh.quickchoice.tea.manager.TeaQuickChoiceManager.STATUS_RUNNING) {
                QuickChoiceTeaModuleManager.getInstance().requestToShow();
            } else {
                QuickChoiceTeaModuleManager.getInstance().requestToStart();
            }
        });

        // == tool: red/green light ==
        TeaRedGreenLightManager.instance.init();
        addToolClear(TeaRedGreenLightManager.instance::clear);
        addToolButton("红绿灯", v -> TeaRedGreenLightManager.instance.toggle());

        // == tool: sign-in ==
        addToolButton("点到", v -> com.xh.sign.tea.TeaSignStarter.start(this));

        // == tool: voice channel ==
        com.xh.signtip.SignTeaVoiceManager.getInstance().init();
        addToolClear(() -> {
            com.xh.signtip.SignTeaVoiceManager.getInstance().closeVoice(false);
            com.xh.signtip.SignTeaVoiceManager.getInstance().clearAll();
        });
        addToolButton("讲台发言", v -> {
            com.xh.signtip.SignTeaVoiceManager voice = com.xh.signtip.SignTeaVoiceManager.getInstance();
            // Toggles between pausing an open channel and starting one.
            if (voice.isVoiceOpen()) {
                voice.pauseVoice(true);
            } else {
                voice.startVoice();
            }
        });
        // The permission list is loaded first. The popup is built in the callback from the voice
        // manager's list and shown anchored to the tapped button within the tool column.
        addToolButton("发言权限", v -> com.xh.business_module.autority.ClassRoomPermissionManager.getInstance()
                .loadVoicePermissionList(() -> new com.xh.signtip.popup.VoicePermissionPopup(this,
                        com.xh.signtip.SignTeaVoiceManager.getInstance().getVoicePermissionBeanList()).show(v, llTools)));

        // == tool: class evaluation statistics ==
        addToolButton("评价统计", v -> SynTaskListHelper.chooseTask(this, "选择课堂评价", task -> startActivity(
                new Intent(this, TeaEvaluationStatisticActivity.class)
                        .putExtra(TeaEvaluationStatisticActivity.EXTRA_TASK_ID, task.taskId))));

        // == tool: sync screen ==
        addToolButton("同屏", v -> SynTaskListHelper.chooseTask(this, "选择同屏任务",
                task -> SynTaskListHelper.startSync(this, task)));
        addToolButton("参考答案", v -> SynTaskListHelper.chooseTask(this, "选择要编辑答案的任务",
                task -> SynTaskListHelper.editAnswer(this, task)));
        addToolButton("云豆结果", v -> SynTaskListHelper.chooseTask(this, "选择云豆任务",
                task -> SynTaskListHelper.showCloudBean(this, task)));

        // == tool: screen record (the voice channel records; the list uploads and reports) ==
        ScreenRecordViewModel.getInstance().init(this);
        addToolClear(() -> {
            ScreenRecordManager.getInstance().checkToCloseRecord();
            ScreenRecordViewModel.getInstance().pauseAllRecordScreen();
        });
        addToolButton("录屏列表", v -> showRecordList());

        // == tool: narration ==
        addToolButton("旁白设置", v -> SynTaskListHelper.chooseTask(this, "选择设置旁白的任务", task -> {
            Intent aside = new Intent(this, AsideSettingActivity.class);
            aside.putExtra("taskId", task.taskId);
            aside.putExtra("taskType", -1);
            startActivity(aside);
        }));
        addToolButton("旁白库", v -> startActivity(new Intent(this, NarratorLibraryActivity.class)));

    }

    /** The class's recordings, newest first; tapping one uploads it (the list then drops it once reported). */
    private void showRecordList() {
        // Shows a short toast and no dialog when the list is null or empty.
        List<RecordScreenBean> list = ScreenRecordViewModel.getInstance().getRecordScreenBeanList();
        if (list == null || list.isEmpty()) {
            ToastUtils.showShort("暂无录屏");
            return;
        }
        // The dialog works on a copy, so the tapped index still points at the right entry if the
        // view model's list changes while the dialog is open.
        List<RecordScreenBean> shown = new ArrayList<>(list);
        String[] names = new String[shown.size()];
        for (int i = 0; i < names.length; i++) {
            RecordScreenBean bean = shown.get(i);
            // Each row is name, size and, for status 1, an uploading mark. For example, "rec1 12MB
            // 上传中".
            names[i] = bean.getName() + " " + bean.getSize() + (bean.getStatus() == 1 ? " 上传中" : "");
        }
        new AlertDialog.Builder(this).setTitle("录屏列表")
                .setItems(names, (d, which) -> {
                    // A tap on an entry with status 1 does nothing, so no second upload starts for
                    // it.
                    if (shown.get(which).getStatus() != 1) {
                        ScreenRecordViewModel.getInstance().uploadRecordScreen(shown.get(which));
                    }
                })
                .setNegativeButton("取消", null).show();
    }

    /** Adds one plain tool button that calls the tool's entry; returns it so the tool can drive its visibility. */
    public Button addToolButton(String text, View.OnClickListener entry) {
        // Buttons appear in the tool column in the order addToolButton is called, each sized to
        // its content.
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(entry);
        llTools.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return button;
    }

    /** Registers a tool's clear call, run when the screen ends. */
    public void addToolClear(Runnable clear) {
        // Clears run in onMyDestroy in reverse order of registration.
        toolClears.add(clear);
    }

    private final PersonStatisticsHelper.OnlineChangedListener onlineChangedListener =
            (onlines, offlines) -> runOnUiThread(this::showOnline);

    /**
     * The relay tells the teacher which students come (10005) and go (10006). A student who comes asks
     * the running tools for their state (action_socket_stu_get_sync_task_action).
     */
    private final MessageHandleForServerHelper.OnMessageHandlerListener onlineHandler = message -> {
        int type = message.getType();
        String data = message.getData();
        // isDigitsOnly also accepts an empty string, so the empty check is needed. A message of
        // another type, or one with null or non-digit data, is ignored.
        if ((type == HandleSocketMsgHelper.SERVER_STUDENT_ONLINE || type == HandleSocketMsgHelper.SERVER_STUDENT_OFFLINE)
                && data != null && TextUtils.isDigitsOnly(data) && !data.isEmpty()) {
            boolean online = type == HandleSocketMsgHelper.SERVER_STUDENT_ONLINE;
            // Marks the student online or offline. Only a student who comes online gets the
            // sync-recovery broadcast carrying the classroom id and that student's id.
            PersonStatisticsHelper.getInstance().setOnline(Integer.parseInt(data), online);
            if (online) {
                ContextMessage.sendMsg("action_socket_stu_get_sync_task_action",
                        new ClassRoomTaskSyncRecovery(ClassRoomConfig.getInstance().getClassRoomId(), data));
            }
        }
        // Always returns false, whatever the message.
        return false;
    };

    private void showClassInfo() {
        ClassRoomConfig config = ClassRoomConfig.getInstance();
        tvClassInfo.setText(config.getClassroomName() + " (" + config.getClassRoomId() + ")");
    }

    private void showOnline() {
        // For example, two of thirty online gives "在线学生 2/30: A、B", and with nobody online the
        // names and colon are left out.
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
        // Newest first: the last tool set up is cleared first, and audio answer, set up first, is
        // cleared last.
        for (int i = toolClears.size() - 1; i >= 0; i--) {
            toolClears.get(i).run();
        }
        toolClears.clear();
        // Removes what initView set up and clears the online data. It then ends the class state,
        // stops the keep-alive service, disconnects the teacher socket and clears kick-out, with
        // the superclass last.
        PersonStatisticsHelper.getInstance().removeOnlineChangedListener(onlineChangedListener);
        MessageHandleForServerHelper.getInstance().removeOnMessageHandlerListener(onlineHandler);
        PersonStatisticsHelper.getInstance().clearData();
        UpClassStateHelper.doUpState(UpClassStateHelper.UpClassState.END_UP_CLASS);
        WsServiceHelper.getInstance().stopStudentKeepAliveService();
        TeacherWebSocketHelper.getInstance().disconnect();
        TeaKickOutManager.getInstance().clear();
        super.onMyDestroy();
    }

    @Override
    protected void netWorkChange(boolean isConnected, int netType) {
    }
}
