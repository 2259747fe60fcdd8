/*
 * Wraps the start-reading HTTP call in a progress dialog and passes the result to one registered
 * listener. startReading shows the dialog and hands the request to PdfMaterialTeaTask. Both the
 * success and failure callbacks hide the dialog before forwarding the readingId or the error code
 * and message.
 */
package com.xh.pdfmaterial.tea.model;

import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.pdfmaterial.tea.model.task.PdfMaterialTeaTask;

public class PdfMaterialTeaModel {
    private static String TAG = PdfMaterialTeaModel.class.getSimpleName();
    public interface OnStartPdfReadingListener {
        void onStartSuccess(String readingId);
        void onStartFailed(int code, String msg);
    }
    /**
     * Set it before startReading; if it is null, results are only logged.
     */
    private OnStartPdfReadingListener mOnStartPdfReadingListener;

    /**
     * Holder class: the JVM creates INSTANCE once, when getInstance first touches this class.
     */
    private static class PdfMaterialTeaModelHolder {
        private static PdfMaterialTeaModel INSTANCE = new PdfMaterialTeaModel();
    }

    public static PdfMaterialTeaModel getInstance() {
        return PdfMaterialTeaModelHolder.INSTANCE;
    }


    public void setOnStartPdfReadingListener(OnStartPdfReadingListener mOnStartPdfReadingListener) {
        this.mOnStartPdfReadingListener = mOnStartPdfReadingListener;
    }

    public void startReading(String listId, int readMode) {
        CommonDialogHelper.getInstance().showProgress(false);
        PdfMaterialTeaTask.startPdfReading(listId, readMode, new PdfMaterialTeaTask.OnStartPDFMaterialListener() {
            @Override
            public void onStartSuccess(String readingId) {
                // Hidden in both callbacks, so the dialog closes whichever way the request ends.
                CommonDialogHelper.getInstance().hideProgress();
                HLog.d(TAG, "startPdfReading success: " + readingId);
                if(mOnStartPdfReadingListener != null) {
                    mOnStartPdfReadingListener.onStartSuccess(readingId);
                }
            }

            @Override
            public void onStartFailed(int code, String msg) {
                CommonDialogHelper.getInstance().hideProgress();
                HLog.d(TAG, "startPdfReading onStartFailed: code: " + code + " msg: " + msg);
                if(mOnStartPdfReadingListener != null) {
                    mOnStartPdfReadingListener.onStartFailed(code, msg);
                }
            }
        });
    }
}
