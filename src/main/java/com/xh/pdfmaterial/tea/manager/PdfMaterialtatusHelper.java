/*
 * A singleton hub. Producers call doReadingStatus and onSubmitNumChange, and every registered
 * listener gets the same value synchronously on the caller's thread, in the order it was added.
 * The last status and totals are kept, so an observer that registers later can read them through
 * the getters; adding a listener does not replay them. Listeners sit in a copy-on-write list, so
 * one may remove itself during a callback without breaking the loop.
 */
package com.xh.pdfmaterial.tea.manager;

import com.xh.pdfmaterial.stu.bean.SubmitDetail;
import com.xh.pdfmaterial.tea.bean.PdfMaterialStatusBean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fans the teacher's reading status and submission totals out to the classroom UI observers
 * (head bar, tool buttons). Keeps the last values for observers that come later.
 */
public class PdfMaterialtatusHelper {
    private final List<OnPdfMaterialStatusListener> mListeners = new CopyOnWriteArrayList<>();
    private PdfMaterialStatusBean mLastStatus;
    private SubmitDetail mLastSubmitDetail;

    private static class Holder {
        private static final PdfMaterialtatusHelper INSTANCE = new PdfMaterialtatusHelper();
    }

    public static PdfMaterialtatusHelper getInstance() {
        return Holder.INSTANCE;
    }

    public void addListener(OnPdfMaterialStatusListener listener) {
        // Null and duplicate adds are ignored, so each listener gets each event once.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(OnPdfMaterialStatusListener listener) {
        mListeners.remove(listener);
    }

    public void doReadingStatus(PdfMaterialStatusBean bean) {
        mLastStatus = bean;
        // For the two show statuses and the hide status the stored totals are kept; any other
        // status clears them, while a null bean leaves them.
        if (bean != null && bean.getStatus() != TeaPdfMaterialManager.STATUS_SHOW
                && bean.getStatus() != TeaPdfMaterialManager.STATUS_SHOW_WITH_MATERIAL
                && bean.getStatus() != TeaPdfMaterialManager.STATUS_HIDE) {
            mLastSubmitDetail = null;
        }
        // Listeners are notified even when bean is null.
        for (OnPdfMaterialStatusListener l : mListeners) {
            l.onReadingStatus(bean);
        }
    }

    public void onSubmitNumChange(SubmitDetail submitDetail) {
        // Stored before notifying, so a listener that calls getLastSubmitDetail during its
        // callback already sees the new value.
        mLastSubmitDetail = submitDetail;
        for (OnPdfMaterialStatusListener l : mListeners) {
            l.onSubmitNumChange(submitDetail);
        }
    }

    public PdfMaterialStatusBean getLastStatus() {
        return mLastStatus;
    }

    public SubmitDetail getLastSubmitDetail() {
        return mLastSubmitDetail;
    }

    public interface OnPdfMaterialStatusListener {
        void onReadingStatus(PdfMaterialStatusBean bean);

        void onSubmitNumChange(SubmitDetail submitDetail);
    }
}
