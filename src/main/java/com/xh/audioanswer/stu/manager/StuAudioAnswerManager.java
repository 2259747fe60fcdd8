/*
 * Singleton that receives the teacher's audio-answer messages through StudentChannelReceiveManager
 * and keeps a floating panel on the current activity in step with them. The message handlers
 * change a few fields on the main thread (answer id, permission, invited, stopped, record index,
 * submit count), and refresh() turns them into panel text and button states. A take goes record,
 * stop, file upload, POST of the record, then message 1103 to the teacher; 1101 is sent at the
 * start and stop of recording and 1102 when the student raises a hand. init must run first so that
 * this instance is registered as the listener.
 */
package com.xh.audioanswer.stu.manager;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xh.audioanswer.comm.bean.RestoreSelfAnswerBean;
import com.xh.audioanswer.stu.bean.channel.AskPlayBean;
import com.xh.audioanswer.stu.bean.channel.AudioAnswerRecordStateBean;
import com.xh.audioanswer.stu.bean.channel.SubmitAudioAnswerBean;
import com.xh.audioanswer.tea.bean.AudioAnswerInviteBean;
import com.xh.audioanswer.tea.bean.AudioAnswerPreviewBean;
import com.xh.audioanswer_module.R;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.comm.manager.UploadFileManager;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.util.ViewUtils;
import com.xh.networkclient.HttpRequest;
import com.xh.ws.socketrelation.bean.SocketMessage;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

import frame.utils.ViewUtil;

/**
 * 学生端音答面板：老师开启音答后显示；被邀请时可以录音、上交（1101 录音状态、1103 上交），可以举手请老师播放（1102）；
 * 老师停止回答后不能再录音；老师结束音答时关闭。
 */
public class StuAudioAnswerManager extends StudentChannelReceiveManager.IAudioMessageListener {
    private static final String TAG = "StuAudioAnswerManager";
    private static final StuAudioAnswerManager INSTANCE = new StuAudioAnswerManager();

    /**
     * Null when no answer session is open; the invite and stop handlers ignore messages whose id
     * differs from this one.
     */
    private String mAudioAnswerId;
    private boolean hasPermission;
    private boolean invited;
    private boolean stopped;
    /**
     * Number of the last take saved locally; the next take uses recordIndex + 1 for its file name
     * and record index.
     */
    private int recordIndex;
    /**
     * Counts the records the server accepted in this session; it enables the hand button and is
     * shown in the status text.
     */
    private int submitCount;
    private View mRootView;
    private TextView tvStatus;
    private TextView tvRecord;
    private TextView tvHand;
    private TextView tvPreview;
    private final AudioAnswerRecorder mRecorder = new AudioAnswerRecorder();

    /** {code, msg, data: url} */
    public static class UploadResBean {
        int code;
        String msg;
        String data;
    }

    /** The answer record: the uploaded file's URL. */
    public static class UploadReqBean {
        final int recordIndex;
        final int audioTime;
        final String audioUrl;

        UploadReqBean(int recordIndex, int audioTime, String audioUrl) {
            this.recordIndex = recordIndex;
            this.audioTime = audioTime;
            this.audioUrl = audioUrl;
        }
    }

    public static StuAudioAnswerManager getInstance() {
        return INSTANCE;
    }

    public void init() {
        StudentChannelReceiveManager.getInstance().init();
        StudentChannelReceiveManager.getInstance().setAudioMessageListener(this);
    }

    public void clearAll() {
        StudentChannelReceiveManager.getInstance().clearAll();
        // Panel removal is posted to the main thread because views may only be touched there.
        ViewUtils.runOnMain(this::removePanel);
    }

    public String getAudioAnswerId() {
        return mAudioAnswerId;
    }

    public boolean isShowing() {
        // Showing means the panel is inflated and still attached; removePanel detaches it but
        // keeps the views for reuse.
        return mRootView != null && mRootView.getParent() != null;
    }

    public boolean canRecord() {
        return hasPermission && invited && !stopped;
    }

    public int getSubmitCount() {
        return submitCount;
    }

    @Override
    protected void openAudioLayout(String audioAnswerId, RestoreSelfAnswerBean restore, boolean permission) {
        ViewUtils.runOnMain(() -> {
            // A different answer id starts a fresh session and clears the counters; the same id,
            // e.g. on a repeated open, keeps them.
            if (!android.text.TextUtils.equals(mAudioAnswerId, audioAnswerId)) {
                invited = false;
                stopped = false;
                recordIndex = 0;
                submitCount = 0;
            }
            mAudioAnswerId = audioAnswerId;
            hasPermission = permission;
            // Restored values replace the invite and stop flags outright but only raise the
            // counters, so restoring record index 2 when the local index is already 3 leaves it at
            // 3.
            if (restore != null) {
                invited = restore.isInvite();
                stopped = restore.isStop();
                recordIndex = Math.max(recordIndex, restore.getRecordIndex());
                // Only a restored answer that has an audio URL counts as submitted; then
                // submitCount becomes at least its record index.
                if (restore.getAudioUrl() != null && !restore.getAudioUrl().isEmpty()) {
                    submitCount = Math.max(submitCount, restore.getRecordIndex());
                }
            }
            showPanel();
            refresh();
        });
    }

    @Override
    protected void closeAudioLayout() {
        ViewUtils.runOnMain(() -> {
            // A take in progress is stopped and saved to the next index's file, but it is neither
            // uploaded nor announced to the teacher, and write errors are dropped.
            if (mRecorder.isRecording()) {
                try {
                    mRecorder.stop(recordFile(recordIndex + 1));
                } catch (IOException ignored) {
                }
            }
            removePanel();
            // recordIndex and submitCount are left as they are; they are reset only when a later
            // openAudioLayout brings a different answer id.
            mAudioAnswerId = null;
            invited = false;
            stopped = false;
        });
    }

    @Override
    protected void inviteMeAnswer(AudioAnswerInviteBean bean) {
        ViewUtils.runOnMain(() -> {
            // Invites for another answer id are ignored; an invite of false withdraws the
            // invitation, which disables the record button on refresh.
            if (!android.text.TextUtils.equals(bean.getAudioAnswerId(), mAudioAnswerId)) {
                return;
            }
            invited = bean.isInvite();
            ToastUtils.showShort(invited ? "老师邀请你回答" : "老师取消了邀请");
            refresh();
        });
    }

    @Override
    protected void previewOrPause(AudioAnswerPreviewBean bean) {
        ViewUtils.runOnMain(() -> {
            // tvPreview is null until the panel has been inflated once, so preview messages that
            // arrive earlier are dropped.
            if (tvPreview != null) {
                tvPreview.setText(bean.isPreview() ? "老师正在播放" + bean.getStuName() + "的回答" : "老师暂停了播放");
            }
        });
    }

    @Override
    protected void stopAnswer(String audioAnswerId) {
        ViewUtils.runOnMain(() -> {
            if (!android.text.TextUtils.equals(audioAnswerId, mAudioAnswerId)) {
                return;
            }
            // A take that is still running is stopped and submitted; after that canRecord stays
            // false until the session is closed or reopened with another id.
            stopped = true;
            if (mRecorder.isRecording()) {
                stopRecordAndSubmit();
            }
            refresh();
        });
    }

    private void showPanel() {
        BaseActivity activity = AppManager.getAppManager().currentActivity();
        // With no current activity nothing is shown, and refresh does nothing unless the views
        // already exist from an earlier session.
        if (activity == null) {
            return;
        }
        // The views are inflated once and reused by later sessions, so the click listeners are
        // attached only once.
        if (mRootView == null) {
            mRootView = LayoutInflater.from(activity).inflate(R.layout.layout_stu_audio_answer, null);
            tvStatus = mRootView.findViewById(R.id.tv_stu_audio_answer_status);
            tvRecord = mRootView.findViewById(R.id.tv_stu_audio_answer_record);
            tvHand = mRootView.findViewById(R.id.tv_stu_audio_answer_hand);
            tvPreview = mRootView.findViewById(R.id.tv_stu_audio_answer_preview);
            tvRecord.setOnClickListener(v -> onRecordClick());
            tvHand.setOnClickListener(v -> askPlay());
        }
        // Adding is skipped while the panel is attached, so repeated open messages do not stack
        // panels.
        if (mRootView.getParent() == null) {
            ViewUtil.addView((ViewGroup) activity.getContentView(), mRootView, ViewUtil.ViewLevel.MEDIUM);
        }
    }

    private void removePanel() {
        if (mRootView != null) {
            ViewUtil.removeFromParent(mRootView);
        }
    }

    private void refresh() {
        if (mRootView == null) {
            return;
        }
        String status;
        // Status text order: no permission first, then stopped, then invited, then waiting; e.g. a
        // student who is still invited after the stop sees the stop text.
        if (!hasPermission) {
            status = "音答进行中（旁听）";
        } else if (stopped) {
            status = "老师已停止回答";
        } else if (invited) {
            status = mRecorder.isRecording() ? "录音中…" : "老师邀请你回答";
        } else {
            status = "等待老师邀请";
        }
        tvStatus.setText(status + (submitCount > 0 ? "，已上交" + submitCount + "次" : ""));
        tvRecord.setEnabled(canRecord());
        tvRecord.setText(mRecorder.isRecording() ? "停止并上交" : "开始录音");
        // The hand button stays disabled until the server has accepted at least one record.
        tvHand.setEnabled(submitCount > 0);
    }

    /** Taps the record button: start recording, or stop and hand in. */
    public void onRecordClick() {
        // Checked here as well as through the disabled button because onRecordClick is public and
        // can be called directly.
        if (!canRecord()) {
            ToastUtils.showShort("老师还没有邀请你回答");
            return;
        }
        if (mRecorder.isRecording()) {
            stopRecordAndSubmit();
        } else if (mRecorder.start()) {
            sendToTeacher(1101, new AudioAnswerRecordStateBean(mAudioAnswerId, stuId(), true));
        } else {
            ToastUtils.showShort("无法打开麦克风");
        }
        refresh();
    }

    private void stopRecordAndSubmit() {
        // The index is committed only after the file is written; on a write error recordIndex
        // stays, so the next take reuses the same file name.
        int index = recordIndex + 1;
        File file = recordFile(index);
        int seconds;
        try {
            seconds = mRecorder.stop(file);
        } catch (IOException e) {
            ToastUtils.showShort("录音保存失败");
            // The teacher is told recording ended even when saving failed, so the teacher's side
            // sees the recording end either way.
            sendToTeacher(1101, new AudioAnswerRecordStateBean(mAudioAnswerId, stuId(), false));
            return;
        }
        sendToTeacher(1101, new AudioAnswerRecordStateBean(mAudioAnswerId, stuId(), false));
        recordIndex = index;
        // The answer id is passed in rather than read later, so a callback that arrives after the
        // session changed still posts to the answer the take was recorded for.
        upload(mAudioAnswerId, index, seconds, file);
    }

    /** Uploads the recording (file service), then stores it as this student's answer. */
    private void upload(String audioAnswerId, int index, int seconds, File file) {
        UploadFileManager.getInstance().singleUpload(file.getPath(), new UploadFileManager.UploadFileResultObserver() {
            @Override
            public void onBatchSuccessCallBack(List<String> onlineUrls) {
                submit(audioAnswerId, index, seconds, onlineUrls.get(0));
            }

            @Override
            public void onFailedCallBack(String reqFlag, int errorCode, String errorStr) {
                HLog.e(TAG, "upload failed " + errorCode + " " + errorStr);
                // An upload failure ends the submission here; recordIndex has already moved on, so
                // trying again means recording a new take.
                ToastUtils.showShort("上交失败");
            }
        }, false);
    }

    private void submit(String audioAnswerId, int index, int seconds, String audioUrl) {
        // e.g. answer id abc and student 12 give /api/v4/voice_answers/abc/students/12/records;
        // Locale.ROOT keeps the digits in ASCII.
        String url = String.format(Locale.ROOT, "/api/v4/voice_answers/%s/students/%d/records",
                audioAnswerId, stuId());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url,
                new UploadReqBean(index, seconds, audioUrl), new BaseRequestCallBack<UploadResBean>() {
                    @Override
                    public void successCallBack(UploadResBean res) {
                        // Success needs code 200 and a non-null data URL; only then is the count
                        // raised and the teacher told through 1103.
                        if (res != null && res.code == 200 && res.data != null) {
                            submitCount++;
                            sendToTeacher(1103, new SubmitAudioAnswerBean(audioAnswerId, stuId(), res.data, seconds, index));
                            ToastUtils.showShort("上交成功");
                        } else {
                            ToastUtils.showShort("上交失败" + (res == null ? "" : " " + res.msg));
                        }
                        // The panel is refreshed after both success and rejection; failedCallBack
                        // leaves the panel as it was.
                        refresh();
                    }

                    @Override
                    public void failedCallBack(int errCode, String errMsg) {
                        HLog.e(TAG, "submit failed " + errCode + " " + errMsg);
                        ToastUtils.showShort("上交失败");
                    }
                });
    }

    /** Hand up: ask the teacher to play this student's answer. */
    public void askPlay() {
        if (mAudioAnswerId == null) {
            return;
        }
        sendToTeacher(1102, new AskPlayBean(mAudioAnswerId, stuId()));
    }

    private File recordFile(int index) {
        // The file name is the answer id plus the take index, under the audio_answer folder of the
        // cache dir, e.g. abc_3.amr for take 3; AudioAnswerRecorder.stop creates the folder if it
        // is missing.
        return new File(Utils.getContext().getCacheDir(), "audio_answer/" + mAudioAnswerId + "_" + index + ".amr");
    }

    private static int stuId() {
        return StudentClassRoomConfig.getInstance().getStudentId();
    }

    private static void sendToTeacher(int type, Object bean) {
        SocketMessage message = new SocketMessage();
        message.setDataBean(bean);
        message.setMessageType(type);
        message.setMessageCreateBYSimple(false);
        // Each message goes to the teacher id held in StudentClassRoomConfig at the time of
        // sending.
        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(message, StudentClassRoomConfig.getInstance().getTeacherId());
    }
}
