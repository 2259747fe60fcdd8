/*
 * Shows the student sign-in screen, or the sign-out screen at the end of class, and passes state
 * between global helpers, the presenter and the views. initView binds views, keeps the screen on,
 * finishes an earlier instance of this page, measures the screen height and hands the Intent to
 * the presenter; onNewIntent repeats only the Intent step. The IStuSignViewNew methods redraw from
 * presenter state: an unsigned panel sits one screen height above view and slides down on success.
 * Back presses are limited by sign state, and the teardown in onMyDestroy is guarded by isClear
 * and mIsRestart so it does not run twice.
 */
package com.xh.sign.stu.ui.impl;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.xh.business_module.agoralivechat.AgoraStuVoiceChatManager;
import com.xh.business_module.agoralivechat.OnStuVoiceHelper;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.division_class.PrePareToolAction;
import com.xh.business_module.division_class.PrePareToolManager;
import com.xh.business_module.helper.FloatingWindowHelper;
import com.xh.business_module.sign.SignStatusHelper;
import com.xh.common.base.BaseActivity;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.sign.common.widget.VolumeWaveSurfaceView;
import com.xh.sign.stu.presenter.impl.StuSignPresenterNew;
import com.xh.sign.stu.ui.IStuSignViewNew;
import com.xh.sign.stu.widget.SignedView;
import com.xh.sign_module_new.R;

import frame.utils.ScreenUtil;

/**
 * 学生端签到页面。
 */
public class StuSignActivity extends BaseActivity<IStuSignViewNew, StuSignPresenterNew> implements IStuSignViewNew, View.OnClickListener {
    private static final String TAG = "StuSignActivity";
    private TextView tvClassName;
    private SignedView signedView;
    private View viewGray;
    private View tvWaitOther;
    private TextView tvSignSuccess;
    private TextView tvSignType;
    /**
     * Set after a new sync task message has already run onMyDestroy, so the later real destroy
     * returns early instead of tearing down again.
     */
    private boolean isClear;

    @Override
    public StuSignPresenterNew initPresenter() {
        return new StuSignPresenterNew();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_stu_sign;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new Intent so later getIntent calls see it, then re-initialises the presenter
        // and class name without rebuilding the views.
        setIntent(intent);
        HLog.d("StuSignActivity", "onNewIntent方法执行");
        initIntent(intent);
    }

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TextView typeTitle;
    private TextView tvReadyStart;
    private View llSign;
    private View clSigned;
    private VolumeWaveSurfaceView volumeWaveView;
    private ImageView ivMusic;
    protected ObjectAnimator mObjectAnimator;
    /**
     * Screen height in pixels, used as the upward offset that hides the panel before signing and
     * as the start value of the slide-in animation.
     */
    private int translationY;

    @Override
    public void initView() {
        findView();
        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Read before this page's setup; if it is another StuSignActivity, it is finished below so
        // an earlier sign page does not stay behind this one.
        Activity secondActivity = ContextMessage.getSecondActivity();
        //悬浮窗
        FloatingWindowHelper.getInstance().doFloatingWindow(true);
        ContextMessage.sendMsg("sign_close_handle_up", "");
        // Marks signing as in progress; setContent sets it back to false once the task is finished
        // or signed, and onMyDestroy always clears it.
        SignStatusHelper.getInstance().doSign(true);
        //关闭之前的签到页面
        if (secondActivity instanceof StuSignActivity) {
            secondActivity.finish();
        }
        // Must be measured before content is laid out, since setContent uses it; for example, on a
        // 1920-pixel screen an unsigned panel sits at -1920.
        translationY = ScreenUtil.getScreenHeight(this);
        initIntent(getIntent());
        initListener();
    }

    private void initIntent(Intent intent) {
        // Shared by first creation and onNewIntent, so a reused page reloads the presenter from
        // the current Intent.
        presenter.init(intent);
        tvClassName.setText(StudentClassRoomConfig.getInstance().getClassName());
    }

    private void findView() {
        mSwipeRefreshLayout = generateFindViewById(R.id.swipe_refresh_layout);
        typeTitle = generateFindViewById(R.id.tv_type_title);
        tvReadyStart = generateFindViewById(R.id.tv_ready_start);
        llSign = generateFindViewById(R.id.ll_sign);
        clSigned = generateFindViewById(R.id.cl_sign_finish);
        volumeWaveView = generateFindViewById(R.id.stu_volume_wave_view);
        volumeWaveView.setPaintColor("#22a565");
        ivMusic = generateFindViewById(R.id.stu_sign_music_image_view);
        tvClassName = generateFindViewById(R.id.tv_class_name);
        signedView = generateFindViewById(R.id.sign_info);
        viewGray = generateFindViewById(R.id.view_gray);
        tvWaitOther = generateFindViewById(R.id.tv_wait_other);
        tvSignSuccess = generateFindViewById(R.id.tv_sign_success);
        tvSignType = generateFindViewById(R.id.tv_sign_type);
    }

    private void initListener() {
        // Pull-to-refresh fetches the task again with isSyn false; setRefreshStatus or setContent
        // stops the spinner.
        mSwipeRefreshLayout.setOnRefreshListener(() -> presenter.getSignTask(false));
        llSign.setOnClickListener(this);
    }

    //取消刷新状态展示
    @Override
    public void setRefreshStatus() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    //展示页面内容
    @SuppressLint("SetTextI18n")
    @Override
    public void setContent() {
        mSwipeRefreshLayout.setRefreshing(false);

        // Sign status stays in progress only while the task is neither finished nor already signed
        // by this student.
        if (presenter.isFinish() || presenter.isSigned()) {
            SignStatusHelper.getInstance().doSign(false);
        } else {
            SignStatusHelper.getInstance().doSign(true);
        }

        String type1;
        String type2;
        // End-of-class mode uses sign-out texts; otherwise sign-in texts, and only this branch
        // makes tvReadyStart visible.
        if (presenter.isEndClass()) {
            typeTitle.setText("课堂即将结束，签退后休息会吧！");
            tvSignType.setText("签退");
            type1 = "签退成功";
            type2 = "未签退";
        } else {
            tvReadyStart.setVisibility(View.VISIBLE);
            typeTitle.setText("老师正在点到，你准备好了吗？");
            tvSignType.setText("签到");
            type1 = "签到成功";
            type2 = "未签到";
        }
        // Label picked from mode and state, e.g. end-of-class and signed gives "签退成功", while
        // sign-in mode and unsigned gives "未签到".
        tvSignSuccess.setText(presenter.isSigned() ? type1 : type2);
        // A finished task shows the panel in place and hides the music icon and sign button; no
        // volume listener or music animation is started in this branch.
        if (presenter.isFinish()) {
            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
            mSwipeRefreshLayout.setTranslationY(0);
            ivMusic.setVisibility(View.GONE);
            llSign.setVisibility(View.GONE);
            viewGray.setVisibility(View.VISIBLE);
        } else {
            volumeWaveView.setVisibility(View.VISIBLE);
            ivMusic.setVisibility(View.VISIBLE);//当重新拉去签到数据时，应当显示音频的动画
            // Unsigned: panel and gray cover hidden and the panel moved up one screen height,
            // ready for doSignedAnim; signed: panel shown at rest and the sign button hidden.
            mSwipeRefreshLayout.setVisibility(presenter.isSigned() ? View.VISIBLE : View.GONE);
            viewGray.setVisibility(presenter.isSigned() ? View.VISIBLE : View.GONE);
            llSign.setVisibility(presenter.isSigned() ? View.GONE : View.VISIBLE);
            tvWaitOther.setVisibility(presenter.isEndClass() ? View.GONE : View.VISIBLE);
            if (!presenter.isSigned()) {
                mSwipeRefreshLayout.setTranslationY(-translationY);
            } else {
                mSwipeRefreshLayout.setTranslationY(0);
            }
            // Each content update of an unfinished task schedules the music animation and
            // registers the volume listener; onMyDestroy removes the listener.
            setMusicState();
            addVolumeListener();
        }
        // 助教角色不需要展示签到成功、显示等待学生签到
        if (RoleJudgmentHelper.getInstance().isAssistant()) {
            tvSignSuccess.setText("助教无需签到");
            tvWaitOther.setVisibility(View.GONE);
        }
        setSignNumView();
    }

    //设置签到人员数
    @Override
    public void setSignNumView() {
        signedView.setSignedNum(presenter.getSignedNum());
        signedView.setTotalNum(presenter.getTotalNum());
        // apply is called only after both counts are set, so the view takes them together.
        signedView.apply();
    }

    //签到成功，展示签到完成动画
    @SuppressLint("SetTextI18n")
    @Override
    public void onSignSuccess() {
        // Switches from the sign button to the result panel, then slides the panel in from above.
        llSign.setVisibility(View.GONE);
        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        viewGray.setVisibility(View.VISIBLE);
        tvSignSuccess.setText(presenter.isEndClass() ? "签退成功" : "签到成功");
        doSignedAnim();
    }

    private void doSignedAnim() {
        // Moves the panel from -translationY to 0 linearly over 300 ms; with a 1920-pixel screen
        // it is at -960 after 150 ms.
        ValueAnimator animator = ValueAnimator.ofInt(-translationY, 0);
        animator.addUpdateListener(animation -> {
            int computedHeight = (int) animation.getAnimatedValue();
            mSwipeRefreshLayout.setTranslationY(computedHeight);
        });
        animator.setDuration(300);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    /**
     * 设置麦音乐图标状态
     */
    private void setMusicState() {
        if (presenter.musicIsOpen()) {
            // Starts the rotation 800 ms later, and only when the presenter reports music on;
            // clear removes this pending runnable.
            ivMusic.postDelayed(mRunnableAnim, 800);
        }
    }

    /**
     * 增加声音监听器
     */
    private void addVolumeListener() {
        AgoraStuVoiceChatManager.getInstance().addStuVoiceListener(stuVoiceListener);
    }

    /**
     * Kept in a field so the same instance can be passed to removeStuVoiceListener in onMyDestroy.
     */
    private OnStuVoiceHelper.AbstractStuVoiceListener stuVoiceListener = new OnStuVoiceHelper.AbstractStuVoiceListener() {
        @Override
        public void onVolume(int volume) {
            super.onVolume(volume);
            showVolumeWave(volume);
        }
    };

    /**
     * @param volume 音量
     */
    private void showVolumeWave(int volume) {
        // Guards against volume callbacks arriving before the view has been bound.
        if (volumeWaveView != null) {
            volumeWaveView.drawVolume(volume);
        }
    }

    /**
     * 启动音乐图标旋转动画
     */
    protected Runnable mRunnableAnim = this::startMusicAnim;

    @Override
    public void startMusicAnim() {
        // Built once and reused: rotates the icon 0 to 360 degrees each second, repeating until
        // pauseMusicAnim cancels it.
        if (mObjectAnimator == null) {
            mObjectAnimator = ObjectAnimator.ofFloat(ivMusic, "rotation", 0f, 360f);
            mObjectAnimator.setInterpolator(new LinearInterpolator());
            mObjectAnimator.setRepeatMode(ValueAnimator.RESTART);
            mObjectAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mObjectAnimator.setDuration(1000);
        }
        mObjectAnimator.start();
    }

    @Override
    public void pauseMusicAnim() {
        if (mObjectAnimator != null) {
            mObjectAnimator.cancel();
        }
    }

    /**
     * 关闭页面
     */
    @Override
    public void finishPage(boolean isEndClass) {
        //正式课里的多分组
        boolean isFormalToOne = StudentClassRoomConfig.getInstance().isFormalToOne();
        // A close for end of class shows feedback only when the presenter is also in sign-out
        // mode; other closes in a formal multi-group lesson send exit_class_room instead of
        // finishing this page directly.
        if (isEndClass) {
            if (presenter.isEndClass()) {
                //弹出课堂反馈；
                presenter.notifyShowFeedBackPage();
            }
            finish();
        } else {//点到关闭Activity，finish走onDestroy方法
            if (isFormalToOne) {//多人逻辑关闭教室
                ContextMessage.sendMsg("exit_class_room", true);
            } else {
                finish();
            }
        }
    }

    /**
     * Set by restartPage so onMyDestroy skips clear, which restartPage has already run.
     */
    protected boolean mIsRestart = false;

    @Override
    public void restartPage() {
        //关闭所有动画
        clear();
        // clear runs first, so the floating window and animations stop before the flag is set and
        // the page finishes.
        mIsRestart = true;
        finish();
    }

    @Override
    public void onMsgEvent(String type, Object msg) {
        super.onMsgEvent(type, msg);
        if (TextUtils.equals(type, "prepare_tool_class_syn")) {
            // The payload is cast to PrePareToolTaskModule, so this message must carry that type;
            // the presenter's parent task id is passed along.
            PrePareToolManager.classSynFinish(this, (PrePareToolAction.PrePareToolTaskModule) msg, presenter.getParentTaskId());
        } else if (TextUtils.equals(type, "action_new_syn_task")) {
            // Runs the full teardown now, then sets isClear so the real destroy later returns at
            // once.
            onMyDestroy();
            isClear = true;
        }
    }

    private void clear() {
        // Hides the floating window, then drops both the pending music start and any running
        // rotation.
        FloatingWindowHelper.getInstance().doFloatingWindow(false);
        //取消动画
        if (ivMusic != null) {
            ivMusic.clearAnimation();
            ivMusic.removeCallbacks(mRunnableAnim);
            pauseMusicAnim();
        }
    }

    @Override
    public void onBackPressed() {
        //正式课里的多分组
        boolean isFormalToOne = StudentClassRoomConfig.getInstance().isFormalToOne();
        // Finished task: normal back. Sign-out mode: formal lessons need isSigned, other lessons
        // need isSignOutSuccess, and feedback is requested before leaving. In sign-in mode back
        // presses are ignored.
        if (presenter.isFinish()) {
            super.onBackPressed();
        } else if (presenter.isEndClass()) {
            //正式课：签退后可以退出；其他课堂：签退成功后可以退出
            if (StudentClassRoomConfig.getInstance().isFormalToClass() || isFormalToOne) {
                if (presenter.isSigned()) {
                    //弹出课堂反馈；
                    notifyShowFeedBackPage();
                    super.onBackPressed();
                }
            } else {
                if (presenter.isSignOutSuccess()) {
                    notifyShowFeedBackPage();
                    super.onBackPressed();
                }
            }
        } //签到时不允许返回退出
    }

    private void notifyShowFeedBackPage() {
        presenter.notifyShowFeedBackPage();
    }

    @Override
    protected void onMyDestroy() {
        //收到新一轮同步任务时已执行过清理，不再重复处理
        if (isClear) {
            return;
        }
        super.onMyDestroy();
        // Resets shared state for the next round: camera close message, volume listener removal,
        // and sign, sync and sign-out temp flags cleared.
        ContextMessage.sendMsg("action_stu_close_camera", "");
        AgoraStuVoiceChatManager.getInstance().removeStuVoiceListener(stuVoiceListener);
        SignStatusHelper.getInstance().doSign(false);
        StudentClassRoomConfig.getInstance().setStuSyncStatus(false);
        StudentClassRoomConfig.getInstance().setSignOutTempStatus(false);
        //重启页面时已经清理过
        if (!mIsRestart) {
            clear();
        }
        //签退没有成功时，通知刷新签到状态
        if (!presenter.isSignOutSuccess()) {
            HLog.d("StuSignActivity", "签到通知刷新：" + "isFinish=" + presenter.isFinish() + ",signType end class=" + presenter.isEndClass());
            ContextMessage.sendMsg("stu_refresh_sign_status", false);
        }
    }

    /**
     * 同步超时是否关闭页面
     */
    public boolean syncTimeOut() {
        // Returns whether the page closed: a finished task stays open, an inactive teacher also
        // keeps it open, otherwise it finishes and returns true.
        if (presenter.isFinish()) {
            return false;
        }
        if (!presenter.isTeaActive()) {
            HLog.d("StuSignActivity", "收到同步超时退出消息，定时任务发起的点到或者提前签退老师不在时，不退出不关闭");
            return false;
        } else {
            HLog.d("StuSignActivity", "收到同步超时退出消息，finish");
            finish();
            return true;
        }
    }

    //所有点击事件
    @Override
    public void onClick(View v) {
        // Rapid repeat clicks are dropped before any sign request is sent.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            return;
        }
        if (v.getId() == R.id.ll_sign) {
            presenter.doSign();
        }
    }

    @Override
    protected void netWorkChange(boolean isAvailable, int type) {
    }
}
