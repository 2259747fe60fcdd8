/*
 * Keeps the process-wide list of saved screen recordings, moves each one through upload and report
 * steps, and tells registered listeners about changes. init loads the stored records and adjusts
 * statuses left over from an interrupted run. addVideoPath turns a finished recording into a new
 * record at the head of the list. Each upload task calls back into doUploadSuccess or
 * doUploadFail, and a successful upload leads to toReportMsg and then to deletion once the report
 * succeeds. Most changes to a single record go through doChanged, which notifies listeners and
 * then writes the record back to the table.
 */
package com.xh.recordscreen.viewmodel;

import android.content.Context;
import android.text.TextUtils;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.common.dialog.SafeConfirmDialog;
import com.xh.common.manager.RelationManager;
import com.xh.common.util.Utils;
import com.xh.recordscreen.ScreenRecordManager;
import com.xh.recordscreen.data.RecordScreenModel;
import com.xh.recordscreen.data.bean.RecordScreenBean;
import com.xh.recordscreen.viewmodel.config.RecordScreenConfig;
import com.xh.recordscreen.viewmodel.listener.OnRecordChangeHelper;
import com.xh.recordscreen.viewmodel.listener.OnRecordListChangeHelper;
import com.xh.recordscreen.viewmodel.network.RecordScreenNetWork;
import com.xh.recordscreen.viewmodel.task.SaveRecordTask;
import com.xh.recordscreen.viewmodel.task.UploadRecordFileTask;

import frame.toast.UnifiedToast;
import frame.utils.FileSizeUtil;
import frame.utils.FileUtil;
import frame.utils.MLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ScreenRecordViewModel {
    private static final String TAG = "ScreenRecordViewModel";

    private static String PARENT_TAG = ScreenRecordManager.PARENT_TAG;

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a half-built
     * instance to another thread.
     */
    private static volatile ScreenRecordViewModel instance;

    public static ScreenRecordViewModel getInstance() {
        if (instance == null) {
            synchronized (ScreenRecordViewModel.class) {
                if (instance == null) {
                    instance = new ScreenRecordViewModel();
                }
            }
        }
        return instance;
    }

    /**
     * In-memory copy of the table rows, newest first because new records are inserted at index 0;
     * null until init or addRecordBean fills it, and reset to null by clearAll.
     */
    private List<RecordScreenBean> mRecordScreenBeanList;

    /**
     * Upload tasks currently held; tasks are matched to records by reference identity, so a record
     * only finds its task while both refer to the same bean object.
     */
    private List<UploadRecordFileTask> mUploadRecordFileTaskList;

    /**
     * Pending recording info stored by addVideoPath and read by checkToAddScreenRecord and
     * addRecordBean; resetInfo clears all of these except duration.
     */
    private String videoPath;

    private long duration;

    private String taskId;

    private String taskName;

    private SafeConfirmDialog mOpenFailDialog;

    private OnRecordListChangeHelper mRecordListChangeHelper = new OnRecordListChangeHelper();

    private OnRecordChangeHelper mRecordChangeHelper = new OnRecordChangeHelper();

    private ScreenRecordViewModel() {
    }

    /**
     * Must run before the other methods, because the storage config and the table have to be set
     * up before findAll can load the list.
     */
    public void init(Context context) {
        RecordScreenNetWork.init();

        //初始化存储配置
        RecordScreenConfig.init(ClassRoomConfig.getInstance().getClassRoomId());

        //初始化表
        RecordScreenModel.getInstance().init(context, RecordScreenConfig.getSaveDir());

        //获取表中数据
        mRecordScreenBeanList = RecordScreenModel.getInstance().findAll();
        if (mRecordScreenBeanList != null) {
            //转换信息：上传中 -> 暂停，已上传未提交 -> 提交失败，提交中 -> 删除
            List<RecordScreenBean> copyBeanList = new ArrayList<>(mRecordScreenBeanList);
            for (RecordScreenBean recordScreenBean : copyBeanList) {
                if (recordScreenBean.getStatus() == 1) {
                    recordScreenBean.setStatus(2);
                } else if (recordScreenBean.getStatus() == 5) {
                    recordScreenBean.setStatus(7);
                } else if (recordScreenBean.getStatus() == 6) {
                    // Status 6 is set by toReportMsg once the report succeeds, just before a
                    // posted deletion; a record still holding it here had its deletion cut short
                    // and is removed now.
                    deleteRecordScreen(recordScreenBean);
                }
            }
        }

        MLog.d(PARENT_TAG, TAG, "init: mRecordScreenBeanList = " + mRecordScreenBeanList);

    }

    public void setRecordVideoReady(boolean ready) {
        // Recording is started only when the caller reports the video as ready.
        if (ready) {
            checkToStart();
        }
    }

    /**
     * Synchronized so that concurrent ready signals start recording one call at a time on this
     * instance.
     */
    private synchronized void checkToStart() {
        ScreenRecordManager.getInstance().startRecord();
    }

    public List<RecordScreenBean> getRecordScreenBeanList() {
        return mRecordScreenBeanList;
    }

    /**
     * All four values are kept in fields before checkToAddScreenRecord runs, because addRecordBean
     * reads taskId and taskName from the fields and not from its arguments.
     */
    public void addVideoPath(String videoPath, long duration, String taskId, String taskName) {
        MLog.d(PARENT_TAG, TAG, "addVideoPath: videoPath = " + videoPath + " duration = " + duration);
        this.videoPath = videoPath;
        this.duration = duration;
        this.taskId = taskId;
        this.taskName = taskName;
        checkToAddScreenRecord();
    }

    public void cancel() {
        resetInfo();
    }

    /**
     * Does nothing while videoPath is null or empty, for example after cancel has cleared it. The
     * new record is always added with type 1.
     */
    public void checkToAddScreenRecord() {
        MLog.d(PARENT_TAG, TAG, "checkToAddScreenRecord: videoPath = " + videoPath);
        if (!TextUtils.isEmpty(videoPath)) {
            Utils.sHandler.post(() -> UnifiedToast.showMsg("录屏已保存到本地！"));
            MLog.d(PARENT_TAG, TAG, "checkToAddScreenRecord: videoPath = " + videoPath);
            addRecordBean(videoPath, duration, 1);
        }
    }

    /**
     * The displayed name is the start time, worked out as now minus the duration. For example, at
     * 10:05:30 with time = 300000 ms the start is 10:00:30, giving "10:00开始同步". Minutes are padded
     * to two digits and hours are not, so 9:05 stays "9:05".
     */
    public void addRecordBean(String filePath, long time, int type) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis() - time);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        String name = hour + ":" + (minute < 10 ? ("0" + minute) : minute) + "开始同步";
        String autoFileOrFilesSize = FileSizeUtil.getAutoFileOrFilesSize(filePath);
        RecordScreenBean RecordScreenBean = new RecordScreenBean();
        RecordScreenBean.setFilePath(filePath);
        RecordScreenBean.setTime(time);
        RecordScreenBean.setSize(autoFileOrFilesSize);
        RecordScreenBean.setName(name);
        RecordScreenBean.setStatus(0);
        // Positions grow with each insert: an empty or null list gives -1 + 1 = 0, and a list
        // whose highest position is 4 gives 5.
        RecordScreenBean.setPosition(getMaxPosition() + 1);
        RecordScreenBean.setProgress(0);
        RecordScreenBean.setTaskId(taskId);
        RecordScreenBean.setTaskName(taskName);
        RecordScreenBean.setType(type);
        RecordScreenBean.setCreateTime(System.currentTimeMillis());
        if (mRecordScreenBeanList == null) {
            mRecordScreenBeanList = new ArrayList<>();
        }
        // Listeners are notified only after the new record has been put at the head of the list
        // and written to the table.
        mRecordScreenBeanList.add(0, RecordScreenBean);
        RecordScreenModel.getInstance().insertOrUpdate(RecordScreenBean);

        doRecordListChange(mRecordScreenBeanList);
    }

    /**
     * If the in-memory list is null nothing is deleted at all, including the files and table rows.
     * Otherwise the records are removed from the list and listeners are notified, then the files
     * are deleted, then the table rows, and last any upload tasks still holding these beans are
     * stopped and dropped.
     */
    public void deleteRecordScreen(List<RecordScreenBean> beanList) {
        if (beanList == null || mRecordScreenBeanList == null) {
            return;
        }

        mRecordScreenBeanList.removeAll(beanList);
        doRecordListChange(mRecordScreenBeanList);

        for (RecordScreenBean RecordScreenBean : beanList) {
            //删除文件
            boolean isDelete = FileUtil.deleteFile(RecordScreenBean.getFilePath());
            MLog.d(PARENT_TAG, TAG, "deleteRecordScreen: isDelete = " + isDelete);
        }

        RecordScreenModel.getInstance().delete(beanList);

        if (mUploadRecordFileTaskList != null) {
            for (RecordScreenBean RecordScreenBean : beanList) {
                UploadRecordFileTask uploadFileTask = null;
                for (UploadRecordFileTask findFileTask : mUploadRecordFileTaskList) {
                    // Reference comparison, so the bean passed in must be the same object the task
                    // was built with.
                    if (findFileTask.getRecordScreenBean() == RecordScreenBean) {
                        uploadFileTask = findFileTask;
                        break;
                    }
                }

                if (uploadFileTask != null) {
                    //暂停，清空引用
                    uploadFileTask.clearAll();
                    mUploadRecordFileTaskList.remove(uploadFileTask);
                }
            }
        }
    }

    /**
     * Single-record form of the list delete, with the same order of steps and the same early
     * return when the list is null.
     */
    public void deleteRecordScreen(RecordScreenBean bean) {
        if (bean == null || mRecordScreenBeanList == null) {
            return;
        }

        mRecordScreenBeanList.remove(bean);
        doRecordListChange(mRecordScreenBeanList);
        //删除文件
        boolean isDelete = FileUtil.deleteFile(bean.getFilePath());
        MLog.d(PARENT_TAG, TAG, "deleteRecordScreen: isDelete = " + isDelete);

        RecordScreenModel.getInstance().delete(bean);

        UploadRecordFileTask uploadFileTask = null;
        if (mUploadRecordFileTaskList != null) {
            for (UploadRecordFileTask findFileTask : mUploadRecordFileTaskList) {
                if (findFileTask.getRecordScreenBean() == bean) {
                    uploadFileTask = findFileTask;
                    break;
                }
            }

            if (uploadFileTask != null) {
                //暂停，清空引用
                uploadFileTask.clearAll();
                mUploadRecordFileTaskList.remove(uploadFileTask);
            }
        }
    }

    /**
     * Builds one task per bean and keeps it in mUploadRecordFileTaskList, so that
     * hasUploadingTask, pause and delete can find it later. Every listener routes back into this
     * class: the bean is saved before start, progress goes through doChanged, and the end of the
     * upload goes to doUploadSuccess or doUploadFail.
     */
    public void uploadRecordScreen(List<RecordScreenBean> beanList) {
        if (beanList == null) {
            return;
        }

        if (mUploadRecordFileTaskList == null) {
            mUploadRecordFileTaskList = new ArrayList<>();
        }
        for (RecordScreenBean RecordScreenBean : beanList) {
            final UploadRecordFileTask uploadRecordFileTask = new UploadRecordFileTask(RecordScreenBean, new UploadRecordFileTask.OnUploadListener() {
                @Override
                public void onStartBefore(RecordScreenBean RecordScreenBean) {
                    RecordScreenModel.getInstance().insertOrUpdate(RecordScreenBean);
                }

                @Override
                public void onSuccess(RecordScreenBean RecordScreenBean, UploadRecordFileTask uploadRecordFileTask) {
                    MLog.d(PARENT_TAG, TAG, "上传文件 onSuccess: ");
                    doUploadSuccess(RecordScreenBean, uploadRecordFileTask);
                }

                @Override
                public void onFail(RecordScreenBean RecordScreenBean, UploadRecordFileTask uploadRecordFileTask, String errorMsg) {
                    MLog.d(PARENT_TAG, TAG, "上传文件 onFail: errorMsg = " + errorMsg);
                    doUploadFail(RecordScreenBean, uploadRecordFileTask, errorMsg);
                }

                @Override
                public void onProgress(RecordScreenBean RecordScreenBean) {
                    doChanged(RecordScreenBean);
                }
            });

            mUploadRecordFileTaskList.add(uploadRecordFileTask);
        }
    }

    /**
     * Single-bean form of the list version, with the same listener wiring.
     */
    public void uploadRecordScreen(RecordScreenBean bean) {
        if (bean == null) {
            return;
        }

        if (mUploadRecordFileTaskList == null) {
            mUploadRecordFileTaskList = new ArrayList<>();
        }

        final UploadRecordFileTask uploadRecordFileTask = new UploadRecordFileTask(bean, new UploadRecordFileTask.OnUploadListener() {
            @Override
            public void onStartBefore(RecordScreenBean RecordScreenBean) {
                RecordScreenModel.getInstance().insertOrUpdate(RecordScreenBean);
            }

            @Override
            public void onSuccess(RecordScreenBean RecordScreenBean, UploadRecordFileTask uploadRecordFileTask) {
                MLog.d(PARENT_TAG, TAG, "上传文件 onSuccess: ");
                doUploadSuccess(RecordScreenBean, uploadRecordFileTask);
            }

            @Override
            public void onFail(RecordScreenBean RecordScreenBean, UploadRecordFileTask uploadRecordFileTask, String errorMsg) {
                MLog.d(PARENT_TAG, TAG, "上传文件 onFail: errorMsg = " + errorMsg);
                doUploadFail(RecordScreenBean, uploadRecordFileTask, errorMsg);
            }

            @Override
            public void onProgress(RecordScreenBean RecordScreenBean) {
                doChanged(RecordScreenBean);
            }
        });

        mUploadRecordFileTaskList.add(uploadRecordFileTask);
    }

    /**
     * Clearing the list after pausing leaves no task held, so hasUploadingTask returns false until
     * the next upload.
     */
    public void pauseAllRecordScreen() {
        if (mUploadRecordFileTaskList != null) {
            for (UploadRecordFileTask uploadFileTask : mUploadRecordFileTaskList) {
                uploadFileTask.pause();
            }
            mUploadRecordFileTaskList.clear();
        }
    }

    /**
     * True while any task is held; tasks leave the list on success, failure, pause or delete.
     */
    public boolean hasUploadingTask() {
        return mUploadRecordFileTaskList != null && mUploadRecordFileTaskList.size() > 0;
    }

    /**
     * Does nothing if no held task has this exact bean object. If one does, it is paused and
     * removed from the list.
     */
    public void pauseRecordScreen(RecordScreenBean bean) {
        UploadRecordFileTask uploadFileTask = null;
        if (mUploadRecordFileTaskList != null) {
            for (UploadRecordFileTask findFileTask : mUploadRecordFileTaskList) {
                if (findFileTask.getRecordScreenBean() == bean) {
                    uploadFileTask = findFileTask;
                    break;
                }
            }

            if (uploadFileTask != null) {
                uploadFileTask.pause();
                mUploadRecordFileTaskList.remove(uploadFileTask);
            }
        }
    }

    /**
     * Stops the upload first so no task keeps writing to the temp file, then deletes that file and
     * zeroes the progress. doChanged then saves the cleared state and notifies listeners, so the
     * next upload begins from the start.
     */
    public void reset(RecordScreenBean bean) {
        if (bean != null) {
            MLog.d(PARENT_TAG, TAG, "reset: 清除缓存重新上传" + bean.getTempPath());
            pauseRecordScreen(bean);
            FileUtil.deleteFile(bean.getTempPath());
            bean.setTempPath(null);
            bean.setProgress(0);
            doChanged(bean);
        }
    }

    /**
     * Pauses all tasks, clears the table, closes the dialog if it is showing, drops all listeners
     * and the list. After this, init has to run again before records can be loaded.
     */
    public void clearAll() {
        pauseAllRecordScreen();
        RecordScreenModel.getInstance().clearAll();
        if (mOpenFailDialog != null && mOpenFailDialog.isShowing()) {
            mOpenFailDialog.dismiss();
        }
        mOpenFailDialog = null;
        mRecordListChangeHelper.clearListenerList();
        mRecordChangeHelper.clearListenerList();
        mRecordScreenBeanList = null;
    }

    /**
     * Returns -1 when the list is null or empty, so the first position handed out is 0.
     */
    private int getMaxPosition() {
        int maxPosition = -1;
        if (mRecordScreenBeanList != null) {
            for (RecordScreenBean recordScreenBean : mRecordScreenBeanList) {
                if (recordScreenBean.getPosition() > maxPosition) {
                    maxPosition = recordScreenBean.getPosition();
                }
            }
        }
        return maxPosition;
    }

    private void resetInfo() {
        MLog.d(PARENT_TAG, TAG, "resetInfo: ");
        videoPath = null;
        taskId = null;
        taskName = null;
    }

    /**
     * The parameter shadows the field of the same name; listeners receive whatever list is passed
     * in.
     */
    public void doRecordListChange(List<RecordScreenBean> mRecordScreenBeanList) {
        mRecordListChangeHelper.doRecordListChange(mRecordScreenBeanList);
    }

    public void addRecordListChangeListener(OnRecordListChangeHelper.OnRecordListChangeListener listener) {
        mRecordListChangeHelper.addRecordListChangeListener(listener);
    }

    public void removeRecordListChangeListener(OnRecordListChangeHelper.OnRecordListChangeListener listener) {
        mRecordListChangeHelper.removeRecordListChangeListener(listener);
    }

    /**
     * The success is saved and shown first, then the finished task is released and removed, and
     * only then does the report step begin.
     */
    private void doUploadSuccess(RecordScreenBean RecordScreenBean, UploadRecordFileTask uploadRecordFileTask) {
        doChanged(RecordScreenBean);

        uploadRecordFileTask.clearAll();

        if (mUploadRecordFileTaskList != null) {
            mUploadRecordFileTaskList.remove(uploadRecordFileTask);
        }

        //文件上传成功，开始提交录屏信息
        toReportMsg(RecordScreenBean);
    }

    /**
     * Builds the save request from the classroom config, the current students and the record. The
     * file name is the classroom name, an underscore and the record name, for example
     * "ClassA_10:00开始同步".
     */
    public void toReportMsg(RecordScreenBean recordScreenBean){
        //保存录屏信息
        SaveRecordTask.RequestSave request = new SaveRecordTask.RequestSave();
        request.setClassroomId(ClassRoomConfig.getInstance().getClassRoomId());
        request.setClassroomName(ClassRoomConfig.getInstance().getClassroomName());
        request.setCreateTime(recordScreenBean.getCreateTime());
        request.setStudents(RelationManager.getInstance().getStudentsIdList());
        request.setTimeLength(recordScreenBean.getTime());
        request.setTaskId(recordScreenBean.getTaskId());
        request.setTaskName(recordScreenBean.getTaskName());
        request.setMediaUrl(recordScreenBean.getVideoUrl());
        request.setType(recordScreenBean.getType());
        request.setUserId(ClassRoomConfig.getInstance().getUserId());
        request.setFileName(ClassRoomConfig.getInstance().getClassroomName() + "_" + recordScreenBean.getName());
        MLog.d(PARENT_TAG, TAG, "doUploadSuccess: taskId = " + recordScreenBean.getTaskId() + " taskName = " + recordScreenBean.getTaskName() + " fileName = " + request.getFileName());

        // Status 5 is saved before the request is sent, so a run that stops mid-report is found by
        // init and set to 7.
        recordScreenBean.setStatus(5);
        doChanged(recordScreenBean);
        SaveRecordTask.saveRecord((request), String.valueOf(ClassRoomConfig.getInstance().getUserId()), ClassRoomConfig.getInstance().getClassRoomId(), (success, errorMsg) -> {
            if (success) {
                // Status 6 is not saved through doChanged here; the deletion is posted to
                // Utils.sHandler, and if it never runs, init removes the record on the next load.
                recordScreenBean.setStatus(6);
                Utils.sHandler.post(() -> deleteRecordScreen(recordScreenBean));
            } else {
                // A failed report is saved as status 7 and shown to listeners, while the uploaded
                // file's record is kept.
                recordScreenBean.setStatus(7);
                doChanged(recordScreenBean);
            }
        });
    }

    /**
     * Releases and drops the task and then saves and shows the bean as the task left it; this
     * method does not change the status itself.
     */
    private void doUploadFail(RecordScreenBean recordScreenBean, UploadRecordFileTask uploadRecordFileTask, String errorMsg) {
        MLog.e(PARENT_TAG, TAG, "doUploadFail: errorMsg = " + errorMsg);
        uploadRecordFileTask.clearAll();

        if (mUploadRecordFileTaskList != null) {
            mUploadRecordFileTaskList.remove(uploadRecordFileTask);
        }

        doChanged(recordScreenBean);
    }

    /**
     * Listeners are notified before the write to the table. This runs on every progress callback,
     * so each progress update is also a table write.
     */
    private void doChanged(RecordScreenBean recordScreenBean) {
        mRecordChangeHelper.doChanged(recordScreenBean);
        RecordScreenModel.getInstance().insertOrUpdate(recordScreenBean);
    }

    public void addRecordChangeListener(OnRecordChangeHelper.OnRecordChangeListener listener) {
        mRecordChangeHelper.addRecordChangeListener(listener);
    }

    public void removeRecordChangeListener(OnRecordChangeHelper.OnRecordChangeListener listener) {
        mRecordChangeHelper.removeRecordChangeListener(listener);
    }
}
