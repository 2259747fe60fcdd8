/*
 * Runs the teacher side of an audio answer session: opening and closing it on the server, showing
 * or hiding its AudioAnswerLayout, and passing incoming student channel messages to that layout.
 * init registers the sync listener and the channel message listener, and clearAll removes them.
 * requestToStart creates the layout from the returned id. hideAudioLayout keeps the layout so
 * requestToShow can restore it, while closeAudioLayout discards it. Each state change is sent to
 * the registered OnAudioAnswerListeners as one of the AUDIO_STATUS constants, and button
 * visibility is sent through isShowBtn.
 */
package com.xh.audioanswer.tea.manager;

import android.text.TextUtils;

import com.xh.audioanswer.stu.bean.channel.AskPlayBean;
import com.xh.audioanswer.stu.bean.channel.AudioAnswerRecordStateBean;
import com.xh.audioanswer.stu.bean.channel.SubmitAudioAnswerBean;
import com.xh.audioanswer.tea.AudioAnswerLayout;
import com.xh.audioanswer.tea.bean.AudioAnswerDownloadBean;
import com.xh.business_module.arouter.OnAudioAnswerListener;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.listener.Interpolator;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.ViewHandler;
import com.xh.communits.OnSyncStatusHelper;

import frame.utils.FileUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 音答 老师端管理类
 */
public class TeacherAudioAnswerManager implements AudioAnswerLayout.OnHideListener {
    private static final String TAG = "TeacherAudioAnswerManager";

    private static TeacherAudioAnswerManager instance;

    private TeacherAudioAnswerManager() {
    }

    /**
     * Created on first use and kept for the process.
     */
    public static TeacherAudioAnswerManager getInstance() {
        if (instance == null) {
            instance = new TeacherAudioAnswerManager();
        }
        return instance;
    }

    /**
     * Non-null only between a successful start and the next close; most callbacks check it before
     * touching the view.
     */
    private AudioAnswerLayout mAudioAnswerLayout;
    /**
     * Incoming recording, answer and ask-play messages are dropped unless their id matches this
     * one.
     */
    private String mAudioAnswerId;
    private boolean isShowBtn;
    /**
     * True while the layout is on screen; the back interpolator only acts when this is set.
     */
    private boolean isShowing;

    private List<OnAudioAnswerListener> audioAnswerListenerList = new ArrayList<>();

    public void init() {
        OnSyncStatusHelper.getInstance().addSyncStatusListener(mSyncStatusListener);
        TeacherChannelReceiveManager.getInstance().init();
        TeacherChannelReceiveManager.getInstance().setAudioMessageListener(mMessageListener);
    }

    /**
     * While the layout is shown, a back press hides it instead of the activity's default handling,
     * and returning true marks the press as consumed.
     */
    private Interpolator mBackInterpolator = new Interpolator() {
        @Override
        public boolean interpolator() {
            if (mAudioAnswerLayout != null) {
                if (isShowing) {
                    onHideView();
                    return true;
                }
            }
            return false;
        }
    };

    private OnSyncStatusHelper.OnSyncStatusListener mSyncStatusListener = new OnSyncStatusHelper.OnSyncStatusListener() {
        @Override
        public void isSync(boolean isSync) {
            // Button visibility is recomputed on every sync change. Losing sync also closes the
            // layout locally, with no server request and no file deletion.
            doShowBtn(isSync);
            if (!isSync && mAudioAnswerLayout != null) {
                HLog.d(TAG, "isSync: 不在同步中，关闭音答");
                closeAudioLayout();
            }
        }
    };

    private TeacherChannelReceiveManager.IAudioMessageListener mMessageListener = new TeacherChannelReceiveManager
            .IAudioMessageListener() {

        @Override
        protected void onStudentConnect(String tag) {
            // Unlike the other callbacks, this one is neither filtered by session id nor posted to
            // the main thread.
            if (mAudioAnswerLayout != null) {
                mAudioAnswerLayout.onStudentConnect(tag);
            }
        }

        @Override
        protected void onIsRecording(AudioAnswerRecordStateBean bean) {
            if (TextUtils.equals(mAudioAnswerId, bean.getAudioAnswerId())) {
                // The null check sits inside the posted runnable because a close can run between
                // posting and execution.
                ViewHandler.runOnMain(() -> {
                    if (mAudioAnswerLayout != null) {
                        mAudioAnswerLayout.setStudentRecordState(bean);
                    }
                });
            }
        }

        @Override
        protected void onReceiveAudioAnswer(SubmitAudioAnswerBean bean) {
            if (TextUtils.equals(mAudioAnswerId, bean.getAudioAnswerId())) {
                ViewHandler.runOnMain(() -> {
                    if (mAudioAnswerLayout != null) {
                        mAudioAnswerLayout.receiveAudioAnswer(bean);
                    }
                });
            }
        }

        @Override
        protected void onAskPlay(AskPlayBean bean) {
            if (TextUtils.equals(mAudioAnswerId, bean.getAudioAnswerId())) {
                ViewHandler.runOnMain(() -> {
                    if (mAudioAnswerLayout != null) {
                        mAudioAnswerLayout.askPlay(bean);
                    }
                });
            }
        }

        @Override
        protected void onDownloadSuccess(Vector<AudioAnswerDownloadBean> audioAnswerDownloadBeans) {
            ViewHandler.runOnMain(() -> {
                if (mAudioAnswerLayout != null) {
                    mAudioAnswerLayout.downloadAnswerSuccess(audioAnswerDownloadBeans);
                }
            });
        }

        @Override
        public void onStudentOutSync(int studentId) {
            ViewHandler.runOnMain(() -> {
                if (mAudioAnswerLayout != null) {
                    mAudioAnswerLayout.onStudentOutSync(studentId);
                }
            });
        }
    };

    private void doShowBtn(boolean isSync) {
        // Shown only when the role check passes and the class is in sync; either one false hides
        // it.
        isShowBtn = RoleJudgmentHelper.getInstance().isLianYunKeApp() && isSync;
        onAudioAnswerBtnStatusChange();
    }

    private void onAudioAnswerBtnStatusChange() {
        for (OnAudioAnswerListener l : audioAnswerListenerList) {
            l.isShowBtn(isShowBtn);
        }
    }

    public void requestToStart() {
        CommonDialogHelper.getInstance().showProgress();
        AudioAnswerReqManager.INSTANCE.openAudioAnswer(new AudioAnswerReqManager.IRequestResultObserver() {
            @Override
            public void onSuccess(Object obj) {
                HLog.d(TAG, "onSuccess: 创建音答成功" + obj);
                CommonDialogHelper.getInstance().hideProgress();
                // A non-String result leaves no layout. The progress dialog is still hidden and no
                // status is sent.
                if (obj instanceof String) {
                    initAudioAnswerLayout((String) obj);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                CommonDialogHelper.getInstance().hideProgress();
                ViewHandler.runOnMain(() -> ToastUtils.showShort("创建音答失败 code=" + code + " msg=" + msg));
                // Listeners get CLOSE so the UI drops back to the not-running state.
                onAudioAnswerStatusChange(AUDIO_STATUS_CLOSE);
            }
        });
    }

    private void onAudioAnswerStatusChange(int status) {
        for (OnAudioAnswerListener l : audioAnswerListenerList) {
            l.onStatusChange(status);
        }
    }

    /**
     * Values passed to OnAudioAnswerListener.onStatusChange.
     */
    public static final int AUDIO_STATUS_CLOSE = 1;
    public static final int AUDIO_STATUS_SHOW = 2;
    public static final int AUDIO_STATUS_HIDE = 3;

    private void initAudioAnswerLayout(String audioAnswerId) {
        HLog.d(TAG, "音答开启  静音声网");
        // The id is stored before the layout is created, so messages for the new session pass the
        // filter as soon as the layout exists.
        mAudioAnswerId = audioAnswerId;
        if (mAudioAnswerLayout != null) {
            // Any earlier layout's view is removed first so two layouts never stay attached.
            mAudioAnswerLayout.removeView();
        }

        // 新增音答
        mAudioAnswerLayout = new AudioAnswerLayout(mAudioAnswerId);
        // 开启音答
        showAudioLayout(true);
    }


    /**
     * A forced close tears down locally at once and still sends the server request, but ignores
     * its result apart from hiding the progress dialog. A normal close waits for the server. On
     * success it tears down; on failure it shows a toast, re-sends SHOW and keeps the layout.
     */
    public void requestToClose(boolean isForceClose) {
        HLog.d(TAG, "音答关闭  恢复声网 isForce: " + isForceClose);
        if (isForceClose) {
            // 强制关闭，不等待接口返回
            forceClose();
        } else {
            CommonDialogHelper.getInstance().showProgress();
        }

        // mAudioAnswerId is not cleared by forceClose, so this request still carries the session's
        // id after a forced teardown.
        AudioAnswerReqManager.INSTANCE.closeAudioAnswer(mAudioAnswerId, new AudioAnswerReqManager
                .IRequestResultObserver() {
            @Override
            public void onSuccess(Object obj) {
                // 删除下载的文件
                if (!isForceClose) {
                    forceClose();
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                CommonDialogHelper.getInstance().hideProgress();
                if (!isForceClose) {
                    ViewHandler.runOnMain(() -> ToastUtils.showShort("关闭音答失败 code=" + code + " msg=" + msg));
                    onAudioAnswerStatusChange(AUDIO_STATUS_SHOW);
                }
            }
        });
    }

    private void forceClose() {
        CommonDialogHelper.getInstance().hideProgress();
        // Deletes the whole audio answer root, so every downloaded answer is removed, not only the
        // current session's.
        boolean b = FileUtil.deleteDirectoryFile(FilePathUtil.getAudioAnswerRoot());
        HLog.d(TAG, "requestToClose: 关闭音答页面，删除下载的音答文件b=" + b);
        // 关闭 广播
        TeacherChannelSendManager.getInstance().closeAudioAnswerMsg(mAudioAnswerId);

        AudioAnswerReqManager.INSTANCE.clearObserver();
        closeAudioLayout();
    }

    private void closeAudioLayout() {
        // Listeners are told first, then local state and the view are cleared, the back hook is
        // removed and the synced head bar is told to hide.
        onAudioAnswerStatusChange(AUDIO_STATUS_CLOSE);
        isShowing = false;
        if (mAudioAnswerLayout != null) {
            mAudioAnswerLayout.removeView();
            mAudioAnswerLayout = null;
        }
        AppManager.getAppManager().currentActivity().removeBackInterpolator(mBackInterpolator);
        ContextMessage.sendMsg("SHOW_OR_HIDE_SYN_HEAD_BAR", false);
    }

    private void hideAudioLayout() {
        onAudioAnswerStatusChange(AUDIO_STATUS_HIDE);
        isShowing = false;
        if (mAudioAnswerLayout != null) {
            mAudioAnswerLayout.hide();
        }
        // Unlike closeAudioLayout, the layout object is kept and no head bar message is sent, so a
        // later requestToShow can restore it.
        AppManager.getAppManager().currentActivity().removeBackInterpolator(mBackInterpolator);
    }

    /**
     * @param isInit true 第一次显示
     */
    private void showAudioLayout(boolean isInit) {
        // Does nothing when there is no layout, for example after a close or before a start
        // succeeds.
        if (mAudioAnswerLayout != null) {
            BaseActivity currentActivity = AppManager.getAppManager().currentActivity();
            if (isInit) {
                mAudioAnswerLayout.startShow(currentActivity);
            } else {
                mAudioAnswerLayout.restoreShow(currentActivity);
            }
            // Registers this manager as the hide listener, so a hide triggered from the layout
            // also runs hideAudioLayout.
            mAudioAnswerLayout.setOnHideListener(this);
            onAudioAnswerStatusChange(AUDIO_STATUS_SHOW);
            isShowing = true;
            // 注册返回监听
            currentActivity.addBackInterpolator(mBackInterpolator);
            ContextMessage.sendMsg("SHOW_OR_HIDE_SYN_HEAD_BAR", true);
        }
    }

    public void requestToShow() {
        showAudioLayout(false);
    }

    /**
     * Removes both sync and channel listeners and empties the listener list, but leaves any open
     * layout and session id as they are.
     */
    public void clearAll() {
        OnSyncStatusHelper.getInstance().removeSyncStatusListener(mSyncStatusListener);
        TeacherChannelReceiveManager.getInstance().clearAll();
        isShowBtn = false;
        audioAnswerListenerList.clear();
    }

    public void addAudioAnswerListener(OnAudioAnswerListener l) {
        // Duplicates are ignored. Adding a new listener re-sends the current isShowBtn value to
        // every registered listener.
        if (audioAnswerListenerList.contains(l)) {
            return;
        }
        audioAnswerListenerList.add(l);
        onAudioAnswerBtnStatusChange();
    }

    public void removeAudioAnswerListener(OnAudioAnswerListener l) {
        audioAnswerListenerList.remove(l);
    }

    @Override
    public void onHideView() {
        hideAudioLayout();
    }
}
