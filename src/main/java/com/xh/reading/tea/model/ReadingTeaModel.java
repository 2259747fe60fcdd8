/*
 * Builds the teacher's reading-check request paths from ClassRoomConfig and sends them through
 * HttpBusinessBaseReq, routing each result through a Call subclass to the single listener set for
 * that kind of request. Start posts to a desktop-scoped path, while close and pause/resume PUT to
 * the path readingPath builds from the reading id. Listeners are read when the response arrives,
 * so one set after sending still gets that result, and a null listener drops it. The two list
 * queries delegate to ReadingTeaTask.
 */
package com.xh.reading.tea.model;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.networkclient.HttpRequest;
import com.xh.reading.tea.model.task.ReadingTeaTask;

import java.util.Locale;

/**
 * HTTP side of the teacher reading check: start, close, pause/resume, lists.
 */
public class ReadingTeaModel {
    /**
     * The %d placeholder requires getUserId() to return an integer type, or String.format throws
     * IllegalFormatConversionException. Example: user 7, classroom c2, desktop d3 gives
     * /api/v3/readings/teachers/7/classrooms/c2/desktops/d3/readings.
     */
    private static final String START = "/api/v3/readings/teachers/%d/classrooms/%s/desktops/%s/readings";
    private static volatile ReadingTeaModel instance;

    public static ReadingTeaModel getInstance() {
        if (instance == null) {
            synchronized (ReadingTeaModel.class) {
                if (instance == null) {
                    instance = new ReadingTeaModel();
                }
            }
        }
        return instance;
    }

    public interface OnStartReadingListener {
        void onStartSuccess(String readingId);

        void onStartFailed(int code, String msg);
    }

    public interface OnStopReadingListener {
        void onStopSuccess(String readingId);

        void onStopFailed(int code, String msg);
    }

    public interface OnPauseOrResumeReadingListener {
        void onPauseOrResumeSuccess(String readingId, int operationType);

        void onPauseOrResumeFailed(int code, String msg);
    }

    /** {code, msg, data:{readingId, operationType}} */
    public static class ReadingResBean {
        public int code;
        public String msg;
        public Data data;

        public static class Data {
            public String readingId;
            public int operationType;
        }
    }

    /**
     * Request body of pauseOrResume, holding only the operation code.
     */
    static class OperationReqBean {
        int operationType;

        OperationReqBean(int operationType) {
            this.operationType = operationType;
        }
    }

    /**
     * Each listener is a single slot, so a second setter call replaces the first and only one
     * receiver gets the results at a time.
     */
    private OnStartReadingListener mOnStartReadingListener;
    private OnStopReadingListener mOnStopReadingListener;
    private OnPauseOrResumeReadingListener mOnPauseOrResumeReadingListener;

    private ReadingTeaModel() {
    }

    public void setOnStartReadingListener(OnStartReadingListener l) {
        mOnStartReadingListener = l;
    }

    public void setOnStopReadingListener(OnStopReadingListener l) {
        mOnStopReadingListener = l;
    }

    public void setOnPauseOrResumeReadingListener(OnPauseOrResumeReadingListener l) {
        mOnPauseOrResumeReadingListener = l;
    }

    /**
     * Folds both outcomes of a request into ok or fail. ok runs only for a non-null response with
     * code 200 and non-null data, so ok bodies can read data fields without null checks. A null
     * response reports -1 and "empty", and a 200 with no data reports 200 with the server's msg.
     */
    private abstract static class Call extends BaseRequestCallBack<ReadingResBean> {
        abstract void ok(ReadingResBean.Data data);

        abstract void fail(int code, String msg);

        @Override
        public void successCallBack(ReadingResBean res) {
            if (res != null && res.code == 200 && res.data != null) {
                ok(res.data);
            } else {
                fail(res == null ? -1 : res.code, res == null ? "empty" : res.msg);
            }
        }

        @Override
        public void failedCallBack(int errCode, String errMsg) {
            fail(errCode, errMsg);
        }
    }

    public void startReading() {
        ClassRoomConfig config = ClassRoomConfig.getInstance();
        // Locale.ROOT keeps the formatted user id in ASCII digits whatever the device locale.
        String path = String.format(Locale.ROOT, START, config.getUserId(), config.getClassRoomId(),
                config.getBeginClassRoomDeskTopId());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, path, null, new Call() {
            @Override
            void ok(ReadingResBean.Data data) {
                if (mOnStartReadingListener != null) mOnStartReadingListener.onStartSuccess(data.readingId);
            }

            @Override
            void fail(int code, String msg) {
                if (mOnStartReadingListener != null) mOnStartReadingListener.onStartFailed(code, msg);
            }
        });
    }

    public void closeReading(String readingId) {
        String path = readingPath(readingId) + "/close";
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT, path, null, new Call() {
            @Override
            void ok(ReadingResBean.Data data) {
                if (mOnStopReadingListener != null) mOnStopReadingListener.onStopSuccess(data.readingId);
            }

            @Override
            void fail(int code, String msg) {
                if (mOnStopReadingListener != null) mOnStopReadingListener.onStopFailed(code, msg);
            }
        });
    }

    /**
     * @param operationType 1 pause, 2 resume
     */
    public void pauseOrResume(String readingId, int operationType) {
        // Pause and resume share this PUT. The success callback reports the operationType the
        // server returns, which callers can compare with the one they sent.
        String path = readingPath(readingId) + "/status";
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT, path,
                new OperationReqBean(operationType), new Call() {
                    @Override
                    void ok(ReadingResBean.Data data) {
                        if (mOnPauseOrResumeReadingListener != null) {
                            mOnPauseOrResumeReadingListener.onPauseOrResumeSuccess(data.readingId, data.operationType);
                        }
                    }

                    @Override
                    void fail(int code, String msg) {
                        if (mOnPauseOrResumeReadingListener != null) {
                            mOnPauseOrResumeReadingListener.onPauseOrResumeFailed(code, msg);
                        }
                    }
                });
    }

    public void getAllInfo(String readingId, ReadingTeaTask.OnGetAllInfoListener listener) {
        ReadingTeaTask.getAllInfo(readingId, listener);
    }

    public void getNoParticipateStuInfo(String desktopId, String readingId, ReadingTeaTask.OnNoPartStuListener listener) {
        // The progress dialog is shown before the request is started; nothing in this class
        // dismisses it.
        CommonDialogHelper.getInstance().showProgress(false);
        ReadingTeaTask.getNoParticipateStuInfo(desktopId, readingId, listener);
    }

    private String readingPath(String readingId) {
        // Example: user 7, classroom c2, reading r1 gives
        // /api/v3/readings/teachers/7/classrooms/c2/readings/r1, to which closeReading appends
        // /close and pauseOrResume appends /status.
        ClassRoomConfig config = ClassRoomConfig.getInstance();
        return String.format(Locale.ROOT, "/api/v3/readings/teachers/%d/classrooms/%s/readings/%s",
                config.getUserId(), config.getClassRoomId(), readingId);
    }
}
