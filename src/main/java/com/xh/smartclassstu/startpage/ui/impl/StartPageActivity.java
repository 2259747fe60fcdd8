/*
 * Runs the student app's start-up sequence once common permissions are granted, then hands off to
 * the home page. It prepares log paths and student-control data and asks AppModeManager for the
 * mode. In one mode it goes straight home; in the other it resolves micro-service addresses and
 * then calls presenter.startUp. When callBackSuccess reports a start, a super student first picks
 * an identity through a dialog, which goes through presenter.setCurrentRole, before going home.
 * The state field holds the current stage text shown with each net-speed message, and failures
 * show a dialog that offers exit or a retry of the micro-service step.
 */
package com.xh.smartclassstu.startpage.ui.impl;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xh.app.UserStuBasicInfoBean;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.classroomconfig.SuperRoleConfig;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.log.LogReportHelper;
import com.xh.business_module.schoolmode.config.SchoolModeConfig;
import com.xh.comm.manager.NetSpeedManager;
import com.xh.common.base.AppModeManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.log.OperationFileHelper;
import com.xh.common.service.LogRecordService;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ExitApp;
import com.xh.common.util.PermissionReqManager2;
import com.xh.common.util.Utils;
import com.xh.communits.FilterItemsAbilitiesHelper;
import com.xh.log.LogManager;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.smartclassstu.R;
import com.xh.smartclassstu.helper.StudentControlHelper;
import com.xh.smartclassstu.homepage.ui.impl.HomePageActivity;
import com.xh.smartclassstu.startpage.StartSchemeHelper;
import com.xh.smartclassstu.startpage.presenter.impl.StartPagePresenter;
import com.xh.smartclassstu.startpage.ui.IStartPageView;
import com.xh.smartclassstu.widget.ChooseIdentityDialog;
import com.xh.xhcore.common.http.XHMicroServer;
import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.util.XHAppUtil;
import com.xh.xhcore.common.util.XHLog;
import com.xh.xhcore.common.util.XHSPUtil;

import frame.utils.FileUtil;

public class StartPageActivity extends BaseActivity<IStartPageView, StartPagePresenter>
        implements IStartPageView {

    private TextView stateTv;
    /**
     * Kept from callBackSuccess so that setRoleSuccess can pass it on after the identity dialog;
     * it stays false when the mode check skips the start request.
     */
    private boolean presentByDate;
    /**
     * Stage prefix put in front of each net-speed message in onMsgEvent, updated as start-up moves
     * through its steps.
     */
    private String state = "";
    private RelativeLayout rlMain;
    private ViewStub vsBf;

    private ImageView ivIcon;
    private TextView tvVersion;

    @Override
    public int getLayoutResId() {
        return R.layout.student_start_page_activity;
    }

    @Override
    public void initView() {
        // Nothing in toInit runs until the permission check calls back; the lambda returns null
        // because the callback expects a value.
        PermissionReqManager2.INSTANCE.checkCommonPermission(this,()->{
            toInit();
            return null;
        });
    }

    private void toInit() {
        LogManager.getInstance().checkToReset();
        TextView versionName = (TextView) generateFindViewById(R.id.stu_version_name_tv);
        versionName.setText(XHAppUtil.getVersionName());
        stateTv = (TextView) generateFindViewById(R.id.service_state_tv);
        // Monitoring starts before the early exit below, and onDestroy ends it, including after
        // the finish() in checkRunningEnter.
        NetSpeedManager.startMonitorNetSpeed();
        // After an earlier completed start, this launch only forwards a deep-link classroom and
        // closes, skipping the rest of initialisation.
        if (checkRunningEnter()) return;

        rlMain = (RelativeLayout) generateFindViewById(R.id.rl_main);
        // For this app variant the stub is inflated before its child views are looked up; its icon
        // and version are shown and the main layout is hidden.
        if (RoleJudgmentHelper.getInstance().isBaiFenYunApp()) {
            vsBf = (ViewStub) generateFindViewById(R.id.vs_bf);
            vsBf.inflate();
            ivIcon = (ImageView) generateFindViewById(R.id.iv_icon);
            tvVersion = (TextView) generateFindViewById(R.id.tv_version);
            rlMain.setVisibility(View.GONE);
            ivIcon.setVisibility(View.VISIBLE);
            tvVersion.setVisibility(View.VISIBLE);
            ivIcon.setImageResource(R.mipmap.start_page_common_icon);
            tvVersion.setText("版本号：" + XHAppUtil.getVersionName());
        }

        // Without user info the only way forward is the platform-login dialog, whose button exits
        // the app.
        if (!UserStuBasicInfoBean.initUserInfo(Utils.getContext())) {
            loginFromPlatform();
            return;
        }
        XHSPUtil.put("oper_log", FilePathUtil.getOperationLogPath());
        OperationFileHelper.logPath = FilePathUtil.getOperationLogPath();

        // PPT logs go in a subfolder of the operation-log path, which is registered with both the
        // recorder and the log reporter.
        String outPath = FilePathUtil.getOperationLogPath() + "/ppt";
        LogRecordService.setPptDir(outPath);
        LogReportHelper.getInstance().addLogPath(outPath);

        FileUtil.deleteResource(90);

        // Control data is requested with the stored school and student ids before the mode check
        // starts.
        initStudentControl();
        checkAppMode();
    }

    private boolean checkRunningEnter() {
        // jumpToHomePage sets this flag, so a later launch counts as re-entry; e.g. a link with
        // classroomId=abc returns to the student home and then posts enter_class_detail with that
        // id.
        if (StartSchemeHelper.INSTANCE.getStartComplete()) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                String classId = uri.getQueryParameter("classroomId");
                if (!TextUtils.isEmpty(classId)) {
                    ContextMessage.goBackToStuHome();
                    ClassRoomDetail classRoomDetail = new ClassRoomDetail();
                    classRoomDetail.setClassroomId(classId);
                    ContextMessage.sendMsg("enter_class_detail",classRoomDetail);
                }
            }
            // The activity closes whether or not the link carried a classroom id.
            finish();
            return true;
        }
        return false;
    }

    private void checkAppMode() {
        AppModeManager.getInstance().startCheck(mode -> {
            // A true mode skips the address lookup and the start request, and opens home with
            // whatever presentByDate currently holds.
            if (mode) {
                FilterItemsAbilitiesHelper.getInstance().requestSubjectOrClassInfo(null);
                jumpToHomePage(presentByDate);
            } else {
                requestMicroService();
            }
        });
    }

    private void requestMicroService() {
        state = "正在启动服务";
        // Addresses come from the school-mode class servers, and presenter.startUp runs only after
        // they resolve, so the start request always follows a successful lookup.
        XHMicroServer.getInstance()
                .setClassServers(SchoolModeConfig.getClassServers(this))
                .getMicroServiceIPList(new XHRequestCallBack.HttpCallBack<String>() {
                    @Override
                    public void success(String result) {
                        state = "正在获取服务";
                        presenter.startUp();
                        XHLog.d("requestMicroService", "requestMicroService success");
                    }

                    @Override
                    public void failed(int errCode, String errMsg) {
                        // The dialog's retry button calls this method again, so a retry starts
                        // over from the address lookup.
                        showErrorDialog(errMsg);
                        state = "获取服务失败";
                        XHLog.d("requestMicroService", "requestMicroService failed");
                    }
                });
    }

    private void initStudentControl() {
        StudentControlHelper
                .getInstance((Application) getApplicationContext())
                .reqControlData(StudentClassRoomConfig.getInstance().getStuSchoolId(),
                        StudentClassRoomConfig.getInstance().getStudentId());
    }

    @Override
    protected void netWorkChange(boolean isCon, int netType) {

    }

    private void loginFromPlatform() {

        // Single-button dialog: confirming finishes this activity and then exits the app.
        CommonDialogHelper.getInstance().
                setMsgContent(getResources().getString(R.string.login_from_platform)).
                setFirstButtonText(getResources().getString(R.string.sure_value)).
                setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                        finish();
                        ExitApp.exitApp();
                    }

                    @Override
                    public void secButtonClick() {

                    }
                }).showSingleDialog(false);
    }


    @Override
    public StartPagePresenter initPresenter() {
        return new StartPagePresenter(this);
    }

    public void jumpToHomePage(boolean supportCalendar) {
        HLog.d("jumpToHomePage", "classroomId");
        // Home opens after a 300 ms delay on a new Handler; the completion flags are set inside
        // the delayed task, so checkRunningEnter treats launches as re-entry only once it has run.
        new Handler().postDelayed(() -> {
            StartSchemeHelper.INSTANCE.setStartComplete(true);
            StartSchemeHelper.INSTANCE.setPresentByDate(supportCalendar);
            realEnterHome(supportCalendar);
        }, 300);
    }

    private void realEnterHome(boolean supportCalendar) {
        Intent intent = new Intent(StartPageActivity.this, HomePageActivity.class);
        intent.putExtra("supportCalendar", supportCalendar);
        // The launch intent's data, such as a deep link, is passed on to the home page.
        intent.setData(getIntent().getData());
        startActivity(intent);
        finish();
    }

    @Override
    public void callBackSuccess(boolean presentByDate) {
        state = "注册服务成功";
        this.presentByDate = presentByDate;
        // A super student must choose an identity first; setRoleSuccess then goes home with the
        // stored flag.
        if (SuperRoleConfig.isSuperStu()) {

            showChooseIdentity();
        } else {
            jumpToHomePage(presentByDate);
        }
    }

    @Override
    public void setRoleSuccess() {
        jumpToHomePage(presentByDate);
    }

    private void showChooseIdentity() {
        ChooseIdentityDialog chooseIdentityDialog = new ChooseIdentityDialog(this);
        // Cancel, outside touch and back are turned off, which leaves leaving the dialog to the
        // three listener choices.
        chooseIdentityDialog.setCancelable(false);
        chooseIdentityDialog.setCanceledOnTouchOutside(false);
        chooseIdentityDialog.setBackAble(false);
        chooseIdentityDialog.setChooseResultListener(new ChooseIdentityDialog.IChooseIdentityListener() {
            @Override
            public void onSuperRoleChoice() {
                presenter.setCurrentRole(true);
            }

            @Override
            public void onNormalRoleChoice() {
                presenter.setCurrentRole(false);
            }

            @Override
            public void onExit() {
                // Exit only finishes this activity, and no role request is sent.
                StartPageActivity.this.finish();
            }
        });
        chooseIdentityDialog.show();
    }

    @Override
    public void callBackHasError(int errCode, String errMsg) {
        // Retry in this dialog starts over from the micro-service lookup rather than repeating
        // only the start request.
        showErrorDialog(errMsg);
        state = "注册服务失败";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetSpeedManager.endMonitorNetSpeed();
    }

    @Override
    public void onMsgEvent(String action, Object data) {
        super.onMsgEvent(action, data);
        // Only net-speed events update the label; data is cast to String and shown after the
        // current stage text.
        if ("action_monitor_net_speed".equals(action)) {
            String msg = (String) data;
            stateTv.setText(state + msg);
        }
    }

    private void showErrorDialog(String errMsg) {
        // A null message falls back to a default title, so the dialog always has text.
        if (errMsg == null) {
            errMsg = "初始化失败";
        }
        CommonNewInstanceDialogHelper.getInstance()
                .setFirstButtonText("退出应用")
                .setSecButtonText("重试")
                .setTitle(errMsg)
                .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                        StartPageActivity.this.finish();
                    }

                    @Override
                    public void secButtonClick() {
                        // Retrying re-resolves the service addresses, and on success this calls
                        // presenter.startUp again.
                        requestMicroService();
                    }
                }).show(false);
    }

}
