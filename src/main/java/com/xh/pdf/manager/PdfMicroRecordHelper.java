/*
 * Starts and stops a micro-record of the bound PDF and handwriting views. It creates a new
 * MicroRecordManager on each start and turns the microphone on for the recording. bindViews and
 * setResourceLocalPath must be called before startRecord, because the manager reads them when
 * created. Stopping turns the microphone off only if this helper turned it on. onDestroy stops,
 * drops the manager and marks the helper deleted.
 */
package com.xh.pdf.manager;

import android.view.ViewGroup;

import com.xh.business_module.agoralivechat.CustomVoiceManager3;
import com.xh.common.util.Utils;
import com.xh.pdf.weiget.PdfHandWritingView;
import com.xh.pdf.weiget.ZoomPDFView;
import com.xh.player.widget.RecordPDFView;
import com.xh.player.widget.RecordPdfHandWritingView;

import java.io.File;

/**
 * The teacher's micro-record of a PDF lesson behind PdfBridgeManager's micro-record slot: it
 * records the bound PDF and handwriting views with the microphone's voice (CustomVoiceManager3)
 * into a .cwp package, which MicroRecordManager adds to the record list.
 */
public class PdfMicroRecordHelper implements PdfBridgeManager.IMicroRecordInterface {
    private String mTaskId;
    private String mResourcePath;
    private PdfHandWritingView mHandWritingView;
    private ZoomPDFView mPdfView;
    private MicroRecordManager mManager;
    private PdfBridgeManager.OnRecordStatusListener mStatusListener;
    private boolean mShowingConfirmDialog;
    private boolean mDeleted;
    /**
     * Starts shown; only show() changes it, and nothing here reads it besides isShow.
     */
    private boolean mShow = true;
    /** True when this helper turned the microphone on (and so must turn it off). */
    private boolean mVoiceStarted;

    @Override
    public void initMicroRecord(String taskId, boolean isAdmin, ViewGroup extraStatusBar, boolean isSlideMode) {
        mTaskId = taskId;
        mDeleted = false;
    }

    @Override
    public boolean isDeleted() {
        return mDeleted;
    }

    @Override
    public void show(boolean isShow) {
        mShow = isShow;
    }

    public boolean isShow() {
        return mShow;
    }

    public static File courseRootDir(String classId) {
        // A null class id files recordings under "default".
        return new File(new File(Utils.getContext().getFilesDir(), "micro_record"), classId == null ? "default" : classId);
    }

    @Override
    public void startRecord(String classId) {
        // A second start while recording is ignored, so the running manager is not replaced.
        if (isRecording()) {
            return;
        }
        File root = courseRootDir(classId);
        File notes = new File(root, "notes");
        notes.mkdirs();
        mManager = new MicroRecordManager(Utils.getContext(), mTaskId, root.getPath(), notes.getPath(), mResourcePath);
        // Only the recording subclasses of the views can be bound; plain views are recorded
        // without binding.
        if (mPdfView instanceof RecordPDFView) {
            mManager.bindPdfView((RecordPDFView) mPdfView);
        }
        if (mHandWritingView instanceof RecordPdfHandWritingView) {
            mManager.binderHandWritingView((RecordPdfHandWritingView) mHandWritingView);
        }
        // the voice comes from the microphone while the lesson is recorded
        if (!CustomVoiceManager3.getInstance().isStart()) {
            CustomVoiceManager3.getInstance().start();
            // Records that this helper owns the microphone, so a voice session someone else
            // started is left running on stop.
            mVoiceStarted = true;
        }
        mManager.startRecord();
        if (mStatusListener != null) {
            mStatusListener.onStartRecord();
        }
    }

    @Override
    public boolean isRecordPausing() {
        // Pausing is not supported, so this always reports false.
        return false;
    }

    @Override
    public boolean isRecording() {
        return mManager != null && mManager.isRecording();
    }

    @Override
    public void stopRecord(boolean fromActivityRestart) {
        if (!isRecording()) {
            return;
        }
        // The local copy keeps the stop on this manager even if mManager changes before the
        // callback.
        MicroRecordManager manager = mManager;
        manager.stopRecord(() -> {
            if (mStatusListener != null) {
                // The stop listener fires from the manager's completion callback, not when
                // stopRecord returns.
                mStatusListener.onStopRecord();
            }
        });
        if (mVoiceStarted) {
            CustomVoiceManager3.getInstance().stop();
            mVoiceStarted = false;
        }
    }

    @Override
    public void onDestroy() {
        // Stops a running record first, so the microphone is released before the manager is
        // dropped.
        stopRecord(false);
        mManager = null;
        mDeleted = true;
    }

    @Override
    public void bindViews(PdfHandWritingView pdfHandWritingView, ZoomPDFView zoomPdfView) {
        mHandWritingView = pdfHandWritingView;
        mPdfView = zoomPdfView;
    }

    @Override
    public void setResourceLocalPath(String localPath) {
        mResourcePath = localPath;
    }

    @Override
    public boolean isShowingConfirmDialog() {
        return mShowingConfirmDialog;
    }

    @Override
    public void setShowingConfirmDialog(boolean showingConfirmDialog) {
        mShowingConfirmDialog = showingConfirmDialog;
    }

    @Override
    public void setOnRecordStatusListener(PdfBridgeManager.OnRecordStatusListener listener) {
        mStatusListener = listener;
    }

    @Override
    public boolean isEmpty() {
        // True before the first start and after onDestroy.
        return mManager == null;
    }
}
