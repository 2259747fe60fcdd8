/*
 * Runs a student's submission and retrieval of a class evaluation for one task id and reports the
 * results to listeners set by the caller. If the submission has note answers (type 2), each note
 * is first written to a local text file on a background thread. It then goes through
 * StuClassEvaluationTask.uploadEvaluation, which uploads the files and posts the evaluation. Other
 * submissions are posted directly. A successful submit starts a new detail request, and the detail
 * result is routed by answer status to either the template callback or the detail callback.
 */
package com.xh.classevaluation.stu.viewmodel;

import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.classevaluation.stu.bean.EvaluationDetailBean;
import com.xh.classevaluation.stu.bean.EvaluationSubmitBean;
import com.xh.classevaluation.stu.viewmodel.task.StuClassEvaluationTask;
import com.xh.common.helper.ThreadManager;
import com.xh.common.log.HLog;
import com.xh.common.util.ViewUtils;

import frame.utils.FileUtil;
import frame.utils.UuidUtil;

import java.util.List;

/**
 * <pre>
 *     @desc   : 学生端课堂评价
 * </pre>
 */
public class StuClassEvaluationViewModel implements StuClassEvaluationTask.EvalustionSubmitListener, StuClassEvaluationTask.EvalustionDetailListener {
    private static String TAG = StuClassEvaluationViewModel.class.getSimpleName();

    /**
     * Task id used in every request URL and as the folder for note files.
     */
    String mTaskId;

    OnEvaluationSubmitListener mOnEvaluationSubmitListener;
    OnEvaluationDetailListener mOnEvaluationDetailListener;

    public StuClassEvaluationViewModel(String taskId) {
        this.mTaskId = taskId;
    }


    /**
     * 提交评价
     */
    public void commitEvaluation(EvaluationSubmitBean evaluation) {
        generateLocalPath(evaluation);
    }

    /**
     * Writes note answers to local files, then uploads them; otherwise sends the evaluation directly.
     **/
    private void generateLocalPath(EvaluationSubmitBean evaluation) {
        List<EvaluationSubmitBean.EvaluateAnswer> list = evaluation.getList();
        boolean isNoteNull = false;
        // A single type-2 answer is enough to send the whole submission down the write-and-upload
        // path.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getType() == 2) {
                isNoteNull = true;
            }
        }
        HLog.d(TAG, evaluation.toString());
        if (isNoteNull) {
            ThreadManager.getInstance().execute(() -> {
                boolean isWriteFileSuc = false;
                // Indexed like the answer list so that each written path goes back to its own
                // answer; null marks entries that are not notes.
                String[] notePaths = new String[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getType() == 2) {
                        // Each note gets its own random .txt file under the task's stroke folder.
                        // Its content is replaced in place by that path once every note is
                        // written, and uploadEvaluation later reads it.
                        String notePath = FilePathUtil.getStrokeFile(mTaskId, UuidUtil.genUUID() + ".txt");
                        isWriteFileSuc = FileUtil.writeFile(notePath, list.get(i).getContent());
                        if (isWriteFileSuc) {
                            notePaths[i] = notePath;
                        } else {
                            // Stops at the first failed write, so success after the loop means
                            // every note was written. On failure no request is sent, the submit
                            // listener is told, and the notes keep their text.
                            break;
                        }
                    }
                }
                if (isWriteFileSuc) {
                    for (int i = 0; i < list.size(); i++) {
                        if (notePaths[i] != null) {
                            list.get(i).setContent(notePaths[i]);
                        }
                    }
                    // Posted to the main thread, where uploadEvaluation shows the progress dialog
                    // and starts the upload.
                    ViewUtils.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            StuClassEvaluationTask.uploadEvaluation(mTaskId, evaluation, StuClassEvaluationViewModel.this);
                        }
                    });
                } else {
                    HLog.d(TAG, "生成笔记路径失败");
                    // The write failure is reported through the same listener path as a server
                    // failure, with code -1.
                    ViewUtils.runOnMain(() -> onSubmitFailed(-1, "生成笔记路径失败"));
                }
            });

        } else {
            StuClassEvaluationTask.sendEvaluation(mTaskId, evaluation, this);
        }

    }

    @Override
    public void onSubmitSuccess(String s) {
        // The detail request starts before the submit listener is told, and its result arrives
        // later through onGetDetaillSuccess.
        getEvaluationDetail();
        if (mOnEvaluationSubmitListener != null) {
            mOnEvaluationSubmitListener.onSubmitSuc();
        }
    }

    /**
     * 学生课堂评价详情
     */
    public void getEvaluationDetail() {
        StuClassEvaluationTask.getEvaluationDetail(mTaskId, this);
    }


    @Override
    public void onSubmitFailed(int code, String msg) {
        if (mOnEvaluationSubmitListener != null) {
            mOnEvaluationSubmitListener.onSubmitFail(code, msg);
        }
    }

    @Override
    public void onGetDetaillSuccess(EvaluationDetailBean bean) {
        if (mOnEvaluationDetailListener != null) {
            // Answer status 2 goes to onEvaluationTemplate and any other status to
            // onEvaluationDetail; with no detail listener set, the result is dropped.
            if (bean.getData().getAnswerStatus() == 2) {
                mOnEvaluationDetailListener.onEvaluationTemplate(bean);
            } else {
                mOnEvaluationDetailListener.onEvaluationDetail(bean);
            }
        }
    }

    @Override
    public void onGetDetailFailed(int code, String msg) {
        if (mOnEvaluationDetailListener != null) {
            mOnEvaluationDetailListener.onEvaluationFail(code, msg);
        }
    }

    public void setOnEvaluationDetailListener(OnEvaluationDetailListener onEvaluationDetailListener) {
        this.mOnEvaluationDetailListener = onEvaluationDetailListener;
    }

    public void setOnEvaluationSubmitListener(OnEvaluationSubmitListener onEvaluationSubmitListener) {
        this.mOnEvaluationSubmitListener = onEvaluationSubmitListener;
    }


    /**
     * Receives the detail outcome: a template when the status is 2, the answered detail otherwise,
     * or a failure code and message.
     */
    public interface OnEvaluationDetailListener {
        void onEvaluationDetail(EvaluationDetailBean bean);

        void onEvaluationTemplate(EvaluationDetailBean bean);

        void onEvaluationFail(int code, String msg);
    }

    /**
     * Told whether a submission succeeded or failed; local note-write failures arrive with code
     * -1.
     */
    public interface OnEvaluationSubmitListener {
        void onSubmitSuc();

        void onSubmitFail(int code, String msg);
    }

}
