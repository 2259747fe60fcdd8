/*
 * A singleton that, once init registers its listener with StudentChannelReceiveManager, turns each
 * open message into an overlay on the current activity and each close message into tearing it
 * down. open first closes any previous overlay and stores the message bean as mCurrent. It then
 * shows the PDF layout for material type 1 and the image layout otherwise, and asks the server for
 * a score already given. A chosen score goes to the server through PdfMaterilStuTask; on success a
 * PdfCognitionBean is sent on, and on failure the choice is reopened. Server callbacks compare
 * their captured bean with mCurrent, so replies meant for an overlay already replaced are dropped.
 */
package com.xh.pdfmaterial.stu.manager;

import android.text.TextUtils;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.MaterialInfoDetailEntity;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.log.HLog;
import com.xh.common.util.ToastUtils;
import com.xh.pdfmaterial.common.bean.ImageMessageBean;
import com.xh.pdfmaterial.common.bean.PdfCognitionBean;
import com.xh.pdfmaterial.common.bean.PdfMessageBean;
import com.xh.pdfmaterial.stu.model.task.PdfMaterilStuTask;
import com.xh.pdfmaterial.stu.ui.ImageMaterialStuLayout;
import com.xh.pdfmaterial.stu.ui.PdfMaterialStuLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Student side of the reading material: listens to the teacher's 620/621 (through
 * StudentChannelReceiveManager), opens the PDF or image overlay, restores a score already given,
 * submits a new score to the server and then tells the teacher (622).
 */
public class StuPdfMaterialManager {
    private static final String TAG = "StuPdfMaterialManager";

    /**
     * The message whose overlay is on screen, or null; callbacks compare with it by identity, so a
     * reply for an older message is ignored.
     */
    private PdfMessageBean mCurrent;
    private PdfMaterialStuLayout mPdfLayout;
    /**
     * At most one of the two layouts is non-null at a time, because open always closes before
     * creating one.
     */
    private ImageMaterialStuLayout mImageLayout;
    /** True while a saved score is put back on screen, so it is not submitted again. */
    private boolean mRestoring;
    /**
     * Stops init from registering twice; clear resets it so that init can register again.
     */
    private boolean mInit;

    private static class Holder {
        private static final StuPdfMaterialManager INSTANCE = new StuPdfMaterialManager();
    }

    public static StuPdfMaterialManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Kept as a field so that the same listener instance is registered each time init runs.
     */
    private final StudentChannelReceiveManager.IPdfMaterialMessageListener mListener = new StudentChannelReceiveManager.IPdfMaterialMessageListener() {
        @Override
        protected void openPdfMaterialLayout(PdfMessageBean pdfMessageBean) {
            open(pdfMessageBean);
        }

        @Override
        protected void closePdfMaterial() {
            close();
        }
    };

    /**
     * A second call without clear in between does nothing.
     */
    public void init() {
        if (mInit) {
            return;
        }
        mInit = true;
        StudentChannelReceiveManager.getInstance().init();
        StudentChannelReceiveManager.getInstance().setIPdfMaterialMessageListener(mListener);
    }

    /**
     * Closes any overlay even if init never ran, and clears the receive manager only when init had
     * set it up.
     */
    public void clear() {
        close();
        if (mInit) {
            StudentChannelReceiveManager.getInstance().clearAll();
            mInit = false;
        }
    }

    public PdfMessageBean getCurrent() {
        return mCurrent;
    }

    public PdfMaterialStuLayout getPdfLayout() {
        return mPdfLayout;
    }

    public ImageMaterialStuLayout getImageLayout() {
        return mImageLayout;
    }

    private void open(PdfMessageBean bean) {
        // The overlay is added to whichever activity is on top now; with no activity the message
        // is dropped.
        BaseActivity activity = AppManager.getAppManager().currentActivity();
        if (bean == null || activity == null) {
            return;
        }
        HLog.d(TAG, "open " + bean);
        // Closing first makes a second open message replace the first overlay instead of stacking
        // on it, and sets mCurrent to null before the new bean is stored.
        close();
        mCurrent = bean;
        // Any other type is shown as images, including 0 when the message carries no type.
        if (bean.getMaterialType() == 1) {
            mPdfLayout = new PdfMaterialStuLayout();
            mPdfLayout.setPdfurl(bean.getLocalPath());
            mPdfLayout.show(activity, false);
            // The lambda captures bean, so the submission uses this message's reading id even if
            // mCurrent changes later.
            mPdfLayout.addOnLevelItemClickListener(score -> onScoreChosen(bean, score));
        } else {
            mImageLayout = new ImageMaterialStuLayout();
            mImageLayout.show(activity, toPages(bean.getImageMessageBeanList()));
            mImageLayout.addOnLevelItemClickListener(score -> onScoreChosen(bean, score));
        }
        // Runs last so that the layout the saved score is written into already exists.
        restoreScore(bean);
    }

    /**
     * Maps each image message to a page entity with its URL and index, in message order; a null
     * list gives an empty page list.
     */
    private static List<MaterialInfoDetailEntity> toPages(List<ImageMessageBean> images) {
        List<MaterialInfoDetailEntity> pages = new ArrayList<>();
        if (images != null) {
            for (ImageMessageBean image : images) {
                pages.add(new MaterialInfoDetailEntity(image.getImageUrl(), image.getPageIndex()));
            }
        }
        return pages;
    }

    /**
     * Hides and drops both layouts and forgets the message, so late callbacks find mCurrent
     * changed and do nothing.
     */
    private void close() {
        if (mPdfLayout != null) {
            mPdfLayout.hide();
            mPdfLayout = null;
        }
        if (mImageLayout != null) {
            mImageLayout.hide();
            mImageLayout = null;
        }
        mCurrent = null;
    }

    /** A score given before (this reading, this student) is shown again and locked. */
    private void restoreScore(PdfMessageBean bean) {
        // Without a reading id there is nothing to look up, so the overlay stays open and
        // unscored.
        if (TextUtils.isEmpty(bean.getReadFeedbackId())) {
            return;
        }
        PdfMaterilStuTask.getStuLevelStatus(bean.getReadFeedbackId(), bean.getPdfTaskId(), new PdfMaterilStuTask.OnGetReadingStatusListener() {
            @Override
            public void onGetStatusSuccess(boolean isTakeTest, int n, int level) {
                // Ignores the reply if the overlay was closed or replaced meanwhile, or if the
                // student has not taken the test.
                if (mCurrent != bean || !isTakeTest) {
                    return;
                }
                // setChecked on the image layout fires its radio group listener, which calls
                // onScoreChosen. The flag makes that call return at once, and finally resets it
                // even if a layout throws. For example, a saved level 3 goes to setChecked(3),
                // then the listener, then onScoreChosen with 3, which returns without submitting.
                mRestoring = true;
                try {
                    if (mPdfLayout != null) {
                        mPdfLayout.setChecked(level);
                        mPdfLayout.setUncheccked();
                    } else if (mImageLayout != null) {
                        mImageLayout.setChecked(level);
                    }
                } finally {
                    mRestoring = false;
                }
            }

            @Override
            public void onGetStatusFailed(int errno, String errmsg) {
                HLog.d(TAG, "saved score not read: " + errno + " " + errmsg);
            }
        });
    }

    private void onScoreChosen(PdfMessageBean bean, int score) {
        // Drops the choice made by the code during restoreScore, so a saved score is not submitted
        // again.
        if (mRestoring) {
            return;
        }
        // The message sent on carries the level returned by the server, not the score passed in
        // here.
        PdfMaterilStuTask.sendStuPdfReadingLevel(bean.getReadFeedbackId(), score, new PdfMaterilStuTask.OnSubmitReadingListener() {
            @Override
            public void onSubmitSuccess(String readingId, int level) {
                StudentClassRoomConfig config = StudentClassRoomConfig.getInstance();
                // An empty nickname is replaced by the fixed name 学生 ("student").
                String name = TextUtils.isEmpty(config.getNickName()) ? "学生" : config.getNickName();
                // The score message goes out only after the server has accepted the score.
                StudentChannelSendManager.getInstance().sendPdfCogintionScoreMsg(new PdfCognitionBean(config.getStudentId(), level, name));
                // The PDF layout is touched only if it still shows the same message.
                if (mCurrent == bean && mPdfLayout != null) {
                    mPdfLayout.setUncheccked();
                }
            }

            @Override
            public void onSubmitFailed(int errno, String errmsg) {
                // The toast always shows; only the UI reset below depends on the overlay still
                // being current.
                ToastUtils.showShort("提交失败，请重试");
                if (mCurrent != bean) {
                    return;
                }
                // Reopens the choice. The image layout must also clear its check, because its
                // listener disabled the group when the option was picked.
                if (mPdfLayout != null) {
                    mPdfLayout.enableRadioGroup();
                } else if (mImageLayout != null) {
                    mImageLayout.clearChoice();
                }
            }
        });
    }
}
