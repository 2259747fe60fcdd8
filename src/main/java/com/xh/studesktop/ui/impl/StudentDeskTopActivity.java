/*
 * Opens one classroom from the ClassRoomDetail extra. initView builds the views, finishes when the
 * classroom id is missing, stores the id in StudentClassRoomConfig and calls loadDetail, whose
 * answer drives onDetail. onDetail fills the shared StudentClassRoomConfig, connects the teacher
 * socket, starts the classroom's module managers, syncs notes and then builds the card, hover
 * button, hand-raise layout and PDF overlay, in that order. Messages from the rest of the app
 * reach onMsgEvent, which handles sync scenes, permission changes, the leave-message dialog and
 * the class evaluation. onMyDestroy clears the helpers and managers, disconnects the socket and
 * clears the scenes last.
 */
package com.xh.studesktop.ui.impl;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.xh.business_module.arouter.OnLeaveHandHelper;
import com.xh.business_module.autority.ClassRoomPermissionManager;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.leave.LeaveHandLayout;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.weiget.PdfOperationHelper;
import com.xh.calendar_service.CalendarServiceManager;
import com.xh.classevaluation.stu.ui.StuClassEvaluationActivity;
import com.xh.classevaluation.stu.viewmodel.task.StuGetEvaluationTask;
import com.xh.common.base.BaseActivity;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.util.ToastUtils;
import com.xh.red_green_light.stu.manager.StuRedGreenLightManager;
import com.xh.handwritingtool.weiget.HandWritingToolView;
import com.xh.hoverbtnstu.BtnLayout;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.responsebean.OpocStuDetail;
import com.xh.responsebean.StuClassDetailDataResponseBean;
import com.xh.smartclassstu.R;
import com.xh.smartclassstu.homepage.ui.impl.HomePageActivity;
import com.xh.pdfmaterial.stu.manager.StuPdfMaterialManager;
import com.xh.notestu.viewmodel.NoteViewModel;
import com.xh.studesktop.bean.StuClassDetailResBean;
import com.xh.studesktop.model.StuDeskTopModel;
import com.xh.studesktop.widget.AutoClassView;
import com.xh.studesktop.widget.AutoMainClassView;
import com.xh.studesktop.widget.SelfAutoClassView;
import com.xh.studesktop.widget.UpClassView;
import com.xh.business_module.bean.ToolsSyncBean;
import com.xh.business_module.synchronous.bean.SynchronousBean;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.stumoduleconfig.StuSyncSceneStatusHelper;
import com.xh.stumoduleconfig.calendarservice.CalendarServiceModuleManager;
import com.xh.stumoduleconfig.sign.SignManager;
import com.xh.stumoduleconfig.eye.EyeManager;
import com.xh.stumoduleconfig.pdf.StuPdfModuleManager;
import com.xh.stumoduleconfig.player.StuPlayerModuleManager;
import com.xh.stusynplayer.stu.manager.StuSynPlayerManager;
import com.xh.ws.sockethelper.TeacherWebSocketHelper;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.xhcore.common.base.XhBasePresenter;

import frame.view.InterceptHandWritingView;
import frame.view.PercentCircleView;

/**
 * The student classroom screen. It loads the detail of the classroom it is given, fills
 * StudentClassRoomConfig, connects the classroom channel and shows what matches the class: the
 * pre/post-class banner (UpClassView) of a normal class, or the card of a self-study (form 5,
 * SelfAutoClassView) or automatic class (form 3: AutoMainClassView to start, AutoClassView to
 * continue). Start/continue reports the study start to the server. The hand-raise and
 * leave-message buttons (LeaveHandLayout) show as the classroom permissions allow, and the PDF
 * pen/gesture toggle overlay (PdfOperationHelper) when the screen option is on. The board under the
 * card takes handwriting with the toolbar below (pen, rubber, clear all); a ring shows the share of an
 * automatic class's study starts used; the hover button (BtnLayout, attached once the detail is
 * loaded) offers the class calendar's next step. At entry the student's notes of the classroom are synced.
 */
public class StudentDeskTopActivity extends BaseActivity<StudentDeskTopActivity, XhBasePresenter> {
    /**
     * Keys under which the hand-raise and leave-message permissions are stored in
     * StudentClassRoomConfig, both from the detail and from later permission messages.
     */
    public static final String KEY_HAND = "stu_hand_permission";
    public static final String KEY_LEAVE = "stu_leave_permission";
    /** Student to teacher: a left message, data = the text. */
    public static final int TYPE_LEAVE_MSG = 644;

    /**
     * From the intent; only its id and name are read, the rest comes from the loaded detail.
     */
    private ClassRoomDetail classRoomDetail;
    /**
     * Null until the detail answer arrives; a successful startStudy answer replaces it, with null
     * when that answer carries no data.
     */
    private StuClassDetailDataResponseBean detail;
    private TextView tvName;
    private TextView tvStatus;
    private UpClassView upClassView;
    private FrameLayout flCard;
    /**
     * The card of a self-study or automatic class, or null for a normal class; startStudy hides
     * it.
     */
    private View card;
    private HandWritingToolView toolView;
    private PercentCircleView studyRing;
    private BtnLayout btnLayout;
    private final LeaveHandLayout leaveHandLayout = new LeaveHandLayout();
    private final PdfOperationHelper pdfOperationHelper = new PdfOperationHelper();
    private final NoteViewModel noteViewModel = new NoteViewModel();

    @Override
    public int getLayoutResId() {
        return R.layout.student_desk_top_activity;
    }

    @Override
    public XhBasePresenter initPresenter() {
        return new XhBasePresenter();
    }

    @Override
    public void initView() {
        // A missing or wrong-typed extra gives null, which the check below rejects.
        classRoomDetail = (ClassRoomDetail) getIntent().getSerializableExtra(HomePageActivity.EXTRA_CLASSROOM_DETAIL);
        tvName = generateFindViewById(R.id.tv_desk_class_name);
        tvStatus = generateFindViewById(R.id.tv_desk_status);
        upClassView = generateFindViewById(R.id.up_class_view);
        flCard = generateFindViewById(R.id.fl_desk_card);
        toolView = new HandWritingToolView(this);
        ((FrameLayout) generateFindViewById(R.id.fl_desk_tool)).addView(toolView);
        toolView.setHandWritingView((InterceptHandWritingView) generateFindViewById(R.id.desk_hand_writing_view));
        studyRing = generateFindViewById(R.id.pcv_desk_study);
        btnLayout = new BtnLayout(this);
        ((FrameLayout) generateFindViewById(R.id.fl_desk_root)).addView(btnLayout, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        // Banner state changes are turned into the status text through statusText.
        upClassView.setUpStateListener((state, msg) -> tvStatus.setText(statusText(state)));
        // Everything onMyDestroy touches is created above this check, so finishing here still
        // leaves those objects non-null.
        if (classRoomDetail == null || TextUtils.isEmpty(classRoomDetail.getClassroomId())) {
            ToastUtils.showShort("课堂不存在");
            finish();
            return;
        }
        tvName.setText(classRoomDetail.getClassroomName());
        // Stored before the request; onDetail overwrites it with the id the server returns.
        StudentClassRoomConfig.getInstance().setClassRoomId(classRoomDetail.getClassroomId());
        loadDetail();
    }

    private void loadDetail() {
        StuDeskTopModel.loadDetail(classRoomDetail.getClassroomId(), new BaseRequestCallBack<StuClassDetailResBean>() {
            @Override
            public void successCallBack(StuClassDetailResBean res) {
                // An answer arriving after the screen started closing is dropped; the failure path
                // has no such check and still shows its toast.
                if (isFinishing()) {
                    return;
                }
                // There is no retry: the screen stays with only the intent's name shown, and a
                // message toast.
                if (res == null || res.getCode() != 200 || res.getData() == null) {
                    ToastUtils.showShort(res == null ? "课堂加载失败" : res.getMsg());
                    return;
                }
                onDetail(res.getData());
            }

            @Override
            public void failedCallBack(int errCode, String errMsg) {
                ToastUtils.showShort(errMsg);
            }
        });
    }

    private void onDetail(StuClassDetailDataResponseBean d) {
        detail = d;
        StudentClassRoomConfig config = StudentClassRoomConfig.getInstance();
        // The shared config is filled first, before the socket connects and the managers start
        // below.
        config.setClassRoomId(d.getClassroomId());
        config.setClassName(d.getClassroomName());
        config.setCurrentClassRoomDeskTopId(d.getDesktopId());
        config.setTeacherId(d.getTeacherId());
        config.setTeacherName(d.getTeacherName());
        config.setClassroomTypeAndForm(d.getClassroomType(), d.getClassroomForm());
        // Worked case: type 2 with form 4 sets formalToOne, type 2 with form 5 sets typeSelf; a
        // single form value can set at most one of them.
        config.setFormalToOne(d.getClassroomType() == 2 && d.getClassroomForm() == 4);
        config.setTypeSelf(d.getClassroomType() == 2 && d.getClassroomForm() == 5);
        // Both flags are stored here, before leaveHandLayout.show runs at the end of onDetail.
        config.setLeaveHandPermission(KEY_HAND, d.isHandPermission());
        config.setLeaveHandPermission(KEY_LEAVE, d.isLeavePermission());
        ClassRoomPermissionManager.getInstance().getSwitchInfo().setShowClassEvaluate(d.isClassEvaluate());
        tvName.setText(d.getClassroomName());
        TeacherWebSocketHelper.getInstance().connect(true);
        StuRedGreenLightManager.Companion.get().init();
        initScenes();
        StuPdfMaterialManager.getInstance().init();
        com.xh.audioanswer.stu.manager.StuAudioAnswerManager.getInstance().init();
        // Runs alongside the card build; the notes answer does not hold up the screen.
        syncNotes(config.getStudentId(), d.getClassroomId());
        // The card goes in before the hover button, hand-raise layout and PDF overlay are shown.
        showCard(d);
        btnLayout.attach(this);
        leaveHandLayout.show(this);
        pdfOperationHelper.show();
    }

    /** The student's notes of this classroom: the newer copy wins, local files are uploaded, the result kept here. */
    private void syncNotes(long studentId, String classroomId) {
        // The locally stored notes go along with the request; only a successful result is written
        // back, so a failed sync keeps the old local copy.
        noteViewModel.sync(studentId, classroomId, NoteViewModel.loadLocal(studentId, classroomId), (ok, msg, notes) -> {
            if (ok) {
                NoteViewModel.saveLocal(studentId, classroomId, notes);
            }
        });
    }

    private void showCard(StuClassDetailDataResponseBean d) {
        // Any earlier card is removed and the field reset before a new one is chosen.
        flCard.removeAllViews();
        card = null;
        OpocStuDetail opoc = d.getOpocStuDetail();
        // Cards need type 2 and a present opoc detail; otherwise even forms 3 and 5 fall through
        // to the banner. Example: type 2, form 3 with stuStartCount 0 gives AutoMainClassView,
        // with a count of 2 gives AutoClassView.
        boolean auto = d.getClassroomType() == 2 && opoc != null;
        if (auto && d.getClassroomForm() == 5) {
            SelfAutoClassView view = new SelfAutoClassView(this);
            flCard.addView(view);
            view.init(opoc);
            view.state();
            view.upClick(v -> startStudy());
            card = view;
        } else if (auto && d.getClassroomForm() == 3 && opoc.getStuStartCount() > 0) {
            AutoClassView view = new AutoClassView(this);
            flCard.addView(view);
            view.setStuDetail(opoc);
            view.state();
            view.upClick(v -> startStudy());
            card = view;
        } else if (auto && d.getClassroomForm() == 3) {
            AutoMainClassView view = new AutoMainClassView(this);
            flCard.addView(view);
            view.init(opoc).upClassClick(v -> startStudy());
            card = view;
        } else {
            // A normal class has no card; the banner shows its state and card stays null.
            upClassView.upClassState(d);
        }
        // The status text comes from the shared class state, whichever branch ran.
        tvStatus.setText(statusText(UpClassStateHelper.getUpClassState()));
        showStudyRing(d);
    }

    /** Automatic classes: the share of the allowed study starts already used. */
    private void showStudyRing(StuClassDetailDataResponseBean d) {
        OpocStuDetail opoc = d == null ? null : d.getOpocStuDetail();
        // Hidden without opoc or with maxCount 0; for example 2 starts used of 5 allowed passes
        // (2, 5) to the ring.
        boolean show = opoc != null && opoc.getMaxCount() > 0;
        studyRing.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            studyRing.setPercentage(opoc.getStuStartCount(), opoc.getMaxCount());
        }
    }

    /** Start or continue: the server counts the start; the class is then on. */
    private void startStudy() {
        StuDeskTopModel.startStudy(classRoomDetail.getClassroomId(), new BaseRequestCallBack<StuClassDetailResBean>() {
            @Override
            public void successCallBack(StuClassDetailResBean res) {
                // Only the code is checked, so a 200 answer without data passes null on and the
                // ring is hidden.
                if (res == null || res.getCode() != 200) {
                    ToastUtils.showShort(res == null ? "无法开始学习" : res.getMsg());
                    return;
                }
                detail = res.getData();
                showStudyRing(detail);
                // For a normal class card is null and nothing is hidden.
                if (card != null) {
                    card.setVisibility(View.GONE);
                }
                // The shared state is set to UP_CLASS and the status text follows straight away,
                // without waiting for the banner.
                UpClassStateHelper.doUpState(UpClassStateHelper.UpClassState.UP_CLASS);
                tvStatus.setText(statusText(UpClassStateHelper.UpClassState.UP_CLASS));
            }

            @Override
            public void failedCallBack(int errCode, String errMsg) {
                ToastUtils.showShort(errMsg);
            }
        });
    }

    private static String statusText(UpClassStateHelper.UpClassState state) {
        // Loading and not-started share one text; any other state gets an empty text.
        switch (state) {
            case UP_CLASS:
                return "您正在学习";
            case END_UP_CLASS:
                return "学习已结束";
            case LOADING_UP_CLASS:
            case NOT_UP_CLASS:
                return "还未开始学习，请等待...";
            default:
                return "";
        }
    }

    @Override
    public void onMsgEvent(String action, Object data) {
        super.onMsgEvent(action, data);
        // Scene handling runs for every action, apart from the else-if chain below.
        onScene(action, data);
        if (OnLeaveHandHelper.ACTION_OPEN_LEAVE_MSG.equals(action)) {
            showLeaveMessage();
        } else if ("ACTION_CHANGE_HANGUP_PERMISSION".equals(action) && data instanceof Boolean) {
            StudentClassRoomConfig.getInstance().setLeaveHandPermission(KEY_HAND, (Boolean) data);
            leaveHandLayout.show(this);
        } else if ("ACTION_CHANGE_LEAVE_PERMISSION".equals(action) && data instanceof Boolean) {
            StudentClassRoomConfig.getInstance().setLeaveHandPermission(KEY_LEAVE, (Boolean) data);
            leaveHandLayout.show(this);
        } else if (CalendarServiceManager.ACTION_START_CLASS_EVALUATION.equals(action)) {
            openClassEvaluation();
        }
    }

    /** The class has ended: the class evaluation opens when the classroom has one (the server names its task). */
    private void openClassEvaluation() {
        StuGetEvaluationTask.getEvaluationTaskId(new StuGetEvaluationTask.EvaluationTaskIdCallback() {
            @Override
            public void onSuccess(String evaluationTaskId, boolean enable) {
                // A disabled evaluation, an empty task id or a closing screen all end in the same
                // toast instead of opening the evaluation.
                if (!enable || TextUtils.isEmpty(evaluationTaskId) || isFinishing()) {
                    ToastUtils.showShort("本节课没有课堂评价");
                    return;
                }
                Intent intent = new Intent(StudentDeskTopActivity.this, StuClassEvaluationActivity.class);
                intent.putExtra(StuClassEvaluationActivity.EXTRA_TASK_ID, evaluationTaskId);
                startActivity(intent);
            }

            @Override
            public void onFail(int code, String msg) {
                // An empty server message falls back to a fixed text.
                ToastUtils.showShort(TextUtils.isEmpty(msg) ? "获取课堂评价失败" : msg);
            }
        });
    }

    /** The scene and class-calendar tools of this classroom (cleared at exit). */
    private void initScenes() {
        // clearScenes clears these same managers in the reverse order.
        StuSyncSceneStatusHelper.getInstance().init();
        StuSynPlayerManager.getInstance().init();
        StuPlayerModuleManager.getInstance().init();
        StuPdfModuleManager.getInstance().init();
        EyeManager.getInstance().init();
        SignManager.getInstance().init();
        CalendarServiceModuleManager.getInstance().init();
    }

    private void clearScenes() {
        // The sync flag is reset and a running sync is left before the managers are cleared.
        StudentClassRoomConfig.getInstance().setStuSyncStatus(false);
        if (!OnSyncStatusHelper.getInstance().isNotSync()) {
            OnSyncStatusHelper.getInstance().doExitSyncWithDestroy(OnSyncStatusHelper.getInstance().getSyncType());
        }
        CalendarServiceModuleManager.getInstance().clearAll();
        SignManager.getInstance().clear();
        EyeManager.getInstance().clearAll();
        StuPdfModuleManager.getInstance().clear();
        StuPlayerModuleManager.getInstance().clear();
        StuSynPlayerManager.getInstance().clear();
        StuSyncSceneStatusHelper.getInstance().clear();
    }

    /** A sync scene starts (from the teacher, or from the class calendar) or ends. */
    private void onScene(String action, Object data) {
        // A start needs a SynchronousBean; the teacher's area size, sync type and task id go to
        // the sync helper, and the flag is set before entering.
        if ("action_code_teacher_start_syn_activity".equals(action) && data instanceof SynchronousBean) {
            SynchronousBean b = (SynchronousBean) data;
            StudentClassRoomConfig.getInstance().setStuSyncStatus(true);
            OnSyncStatusHelper.getInstance().doEnterSyncWithRealInit(
                    new ToolsSyncBean(b.getTeaAreaWidth(), b.getTeaAreaHeight(), b.getSynchronousType(), b.getTaskId()));
            // For this sync type playback of the task is posted to the window's view, so it starts
            // on a later pass of the UI thread, after entering the sync has returned.
            if (b.getSynchronousType() == 11) {
                getWindow().getDecorView().post(() -> StuSynPlayerManager.getInstance().play(b.getTaskId()));
            }
        } else if ("action_code_teacher_end_syn".equals(action) && !OnSyncStatusHelper.getInstance().isNotSync()) {
            StuSynPlayerManager.getInstance().stop();
            StudentClassRoomConfig.getInstance().setStuSyncStatus(false);
            OnSyncStatusHelper.getInstance().doExitSyncWithDestroy(OnSyncStatusHelper.getInstance().getSyncType());
        }
    }

    private void showLeaveMessage() {
        EditText et = new EditText(this);
        et.setHint("给老师留言");
        // The send button passes the trimmed text; the dialog closes either way, and empty text is
        // rejected in sendLeaveMessage.
        new AlertDialog.Builder(this).setTitle("留言").setView(et)
                .setPositiveButton("发送", (dialog, which) -> sendLeaveMessage(et.getText().toString().trim()))
                .setNegativeButton("取消", null)
                .show();
    }

    /** Sends a left message to the teacher; false when empty or not sent. */
    public boolean sendLeaveMessage(String text) {
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showShort("留言不能为空");
            return false;
        }
        SocketMessage message = new SocketMessage();
        // TYPE_LEAVE_MSG with the text as data, marked as a student message for the classroom
        // stored in the config.
        message.setType(TYPE_LEAVE_MSG);
        message.setData(text);
        message.setCreateTag(SocketMessage.SIMPLE_STU_TAG);
        message.setClassRoomId(StudentClassRoomConfig.getInstance().getClassRoomId());
        // The teacher id comes from the config that onDetail filled; whether the message went out
        // is the helper's return value.
        boolean sent = StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(message,
                StudentClassRoomConfig.getInstance().getTeacherId());
        ToastUtils.showShort(sent ? "留言已发送" : "留言发送失败");
        return sent;
    }

    public StuClassDetailDataResponseBean getDetail() {
        return detail;
    }

    public View getCard() {
        return card;
    }

    @Override
    protected void netWorkChange(boolean isConnected, int netType) {
    }

    @Override
    protected void onMyDestroy() {
        // Screen helpers are cleared first, then the module managers, then the socket disconnects;
        // scenes are cleared last.
        super.onMyDestroy();
        upClassView.destroy();
        btnLayout.clear();
        leaveHandLayout.hide();
        leaveHandLayout.clearListener();
        pdfOperationHelper.remove();
        StuPdfMaterialManager.getInstance().clear();
        com.xh.audioanswer.stu.manager.StuAudioAnswerManager.getInstance().clearAll();
        noteViewModel.clearAll();
        StuRedGreenLightManager.Companion.get().clearStuRedGreenLight();
        // The socket is closed before clearScenes leaves any running sync.
        TeacherWebSocketHelper.getInstance().disconnect();
        clearScenes();
    }
}
