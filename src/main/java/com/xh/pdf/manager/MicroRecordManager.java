/*
 * Records a PDF lesson as a micro-course. Audio frames from CustomVoiceManager3 are copied into an
 * AudioPcmProvider, and handwriting and page events reach a MicroRecordController through
 * listeners bound to the views. The constructor subscribes to the audio feed, builds the
 * controller with the course, PDF and note paths, and installs RecordListener. After the views are
 * bound, startRecord and stopRecord drive the controller, and stopRecord also drops the audio
 * subscription. When packaging finishes, RecordListener hides the progress dialog, runs the stop
 * callback once, renames the .cwp file and registers it with ScreenRecordManager.
 */
package com.xh.pdf.manager;

import android.content.Context;

import com.xh.business_module.agoralivechat.CustomVoiceManager3;
import com.xh.business_module.agoralivechat.OnCustomDataHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.Log;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.microrecord.MicroRecordController;
import com.xh.microrecord.audio.AudioPcmProvider;
import com.xh.microrecord.lisener.MicroRecordListener;
import com.xh.player.widget.RecordHandWritingListener;
import com.xh.player.widget.RecordPDFView;
import com.xh.player.widget.RecordPdfHandWritingView;
import com.xh.recordscreen.ScreenRecordManager;

import frame.utils.UuidUtil;

import java.io.File;

public class MicroRecordManager {
    private static final String TAG = MicroRecordManager.class.getSimpleName();
    private final RecordListener recordListener = new RecordListener();
    private final MicroRecordController microRecordController;
    private final RecordHandWritingListener recordHandWritingListener;
    private final RecordHandWritingListener draftRecordHandWritingListener;

    public void setShowProgressDialog(boolean showProgressDialog) {
        recordListener.setShowProgressDialog(showProgressDialog);
    }

    /**
     * Receives the controller's packaging events; the outer class sets showProgressDialog and
     * packageComplete on it.
     */
    static class RecordListener extends MicroRecordListener {

        /**
         * True by default; it only controls whether onPackageCourseStart shows the progress
         * dialog, and hideProgress is called on completion either way.
         */
        private boolean showProgressDialog = true;

        private String taskId;
        /**
         * One-shot callback stored by stopRecord and run when packaging completes.
         */
        private Runnable packageComplete;

        public void setShowProgressDialog(boolean showProgressDialog) {
            this.showProgressDialog = showProgressDialog;
        }

        @Override
        public void onRecordProgress(long pastTime) {

        }

        @Override
        public void onPackageCourseStart() {
            if (showProgressDialog) {
                CommonDialogHelper.getInstance().showProgress(false);
            }
            Log.d("microRecordController", "onPackageCourseStart");
        }

        @Override
        public void onPackageCourseProgress(int progress) {
            Log.d("microRecordController", "onPackageCourseProgress progress：" + progress);
        }

        @Override
        public void onPackageCourseComplete(String cwp, String courseId, long duration) {
            ToastUtils.showShortSafe("录屏已保存到本地！");
            CommonDialogHelper.getInstance().hideProgress();
            // Cleared before it runs, so a later completion cannot run the same callback a second
            // time.
            if (null != packageComplete) {
                Runnable runnable = packageComplete;
                packageComplete = null;
                runnable.run();
            }
            File cwpFile = new File(cwp);
            // The new name is a random UUID in the same folder and keeps the .cwp extension; the
            // renamed path is what gets registered and logged.
            File newCwpFile = new File(cwpFile.getParent(), UuidUtil.genUUID() + ".cwp");
            cwpFile.renameTo(newCwpFile);
            ScreenRecordManager.getInstance().addRecordBean(newCwpFile.getPath(), duration);
            Log.d("microRecordController", "onPackageCourseComplete path：" + newCwpFile.getPath() + " duration:" + duration);
        }
    }


    private final OnCustomDataHelper.OnCustomDataListener onCustomDataListener;

    public MicroRecordManager(
            Context context,
            String taskId,
            String courseRootDir,
            String pdfNoteDir,
            String pdfPath
    ) {
        Log.d(TAG, "taskId:" + taskId + " courseRootDir:" + courseRootDir + " pdfNoteDir:" + pdfNoteDir + " pdfPath:" + pdfPath);
        AudioPcmProvider audioPcmProvider = new AudioPcmProvider();
        onCustomDataListener = new OnCustomDataHelper.OnCustomDataListener() {
            // Reused across frames and replaced only when the frame length changes, so write
            // always gets an array exactly length bytes long.
            byte[] mBuffer = new byte[1];

            @Override
            public void onData(int length, byte[] data) {
                // A length of -1 carries no audio and is skipped.
                if (length == -1) {
                    return;
                }
                if (mBuffer.length != length) {
                    mBuffer = new byte[length];
                }
                System.arraycopy(data, 0, mBuffer, 0, length);
                audioPcmProvider.write(mBuffer);
            }
        };
        CustomVoiceManager3.getInstance().addCustomDataListener(onCustomDataListener);
        microRecordController = new MicroRecordController.Builder(context)
                .setMicroRecordPath(courseRootDir)
                .setResourcePath(pdfPath)
                .setCourseType("PDF")
                .setAudioProvider(audioPcmProvider)
                .build();
        recordListener.taskId = taskId;
        // Two separate listeners: the main one for the page handwriting view and the minor one
        // bound to the draft view.
        recordHandWritingListener = microRecordController.obtainHandWritingListener();
        draftRecordHandWritingListener = microRecordController.obtainMinorHandWritingListener();
        microRecordController.setRecordListener(recordListener);
        microRecordController.setPdfHandWritingNoteDir(pdfNoteDir);
    }

    public void binderHandWritingView(RecordPdfHandWritingView pdfHandWritingView) {
        pdfHandWritingView.setHandWritingListener(recordHandWritingListener);
    }

    public void binderDraftHandWritingView(RecordPdfHandWritingView pdfHandWritingView) {
        pdfHandWritingView.setHandWritingListener(draftRecordHandWritingListener);
    }

    public void recordDraftHandWritingViewAction(boolean isRecord) {
        microRecordController.obtainHandwritingLayerAction(isRecord);
    }

    public void recordHandWritingViewClear() {
        if (null != recordHandWritingListener) {
            recordHandWritingListener.onClear();
        }
    }

    public void recordDraftHandWritingViewClear() {
        if (null != draftRecordHandWritingListener) {
            draftRecordHandWritingListener.onClear();
        }
    }

    public void bindPdfView(RecordPDFView recordPDFView) {
        recordPDFView.setRecordPdfListener(microRecordController.obtainPdfListener());
    }

    /**
     * Starts the voice source before the controller starts, then broadcasts
     * ACTION_MICRO_RECORD_START.
     */
    public void startRecord() {
        CustomVoiceManager3.getInstance().checkToStart();
        microRecordController.startRecord();
        ContextMessage.sendMsg("ACTION_MICRO_RECORD_START", "");
        ToastUtils.showShortSafe("录屏功能已开启！");
    }

    public boolean isRecording() {
        return microRecordController.isRecording();
    }

    /**
     * onStop is stored before the controller stops so it is already in place when packaging
     * completes; it runs from onPackageCourseComplete, not here.
     */
    public void stopRecord(Runnable onStop) {
        CustomVoiceManager3.getInstance().checkToStop();
        recordListener.packageComplete = onStop;
        microRecordController.stopRecord();
        // Detaches the audio listener added in the constructor.
        CustomVoiceManager3.getInstance().removeCustomDataListener(onCustomDataListener);
        ContextMessage.sendMsg("ACTION_MICRO_RECORD_STOP", "");
    }

    public void updateStrokeFile(String fileId, String strokeFilePath) {
        microRecordController.updatePDFPageStroke(fileId, strokeFilePath);
    }
}
