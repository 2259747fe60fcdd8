/*
 * Downloads one student's audio answer per queued intent into a local .amr file and hands the
 * result to DownloadAudioAnswerHelper. Callers use one of the startDownloadAction overloads, which
 * pack the arguments as intent extras. onHandleIntent unpacks them, builds the local path and
 * passes everything to handleAction. handleAction starts the transfer through DownloadFileManager;
 * on success it wraps the metadata in an AudioAnswerDownloadBean, and on failure it calls itself
 * again while the shared failure counter allows.
 */
package com.xh.audioanswer.tea.manager;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.xh.audioanswer.tea.bean.AudioAnswerDownloadBean;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.comm.manager.DownloadFileManager;
import com.xh.common.log.HLog;

/**
 * 音答 下载音频文件服务类
 */
public class DownloadAudioAnswerService extends IntentService {
    private static final String TAG = "DownloadAudioAnswerService";

    /**
     * Failure count kept on the service instance, so it adds up across every download this
     * instance handles, not per file.
     */
    private int mErrorSize;

    public DownloadAudioAnswerService() {
        super("DownloadAudioAnswerService");
    }

    /**
     * Shorter form: stuName is never put, so onHandleIntent reads null for it, and isRestore falls
     * back to false.
     */
    public static void startDownloadAction(Context context, String createTime, int stuId, int recordIndex,
                                           String audioUrl, int audioTime) {
        Intent intent = new Intent(context, DownloadAudioAnswerService.class);
        intent.putExtra("createTime", createTime);
        intent.putExtra("stuId", stuId);
        intent.putExtra("recordIndex", recordIndex);
        intent.putExtra("audioUrl", audioUrl);
        intent.putExtra("audioTime", audioTime);
        context.startService(intent);
    }

    public static void startDownloadAction(Context context, String createTime, int stuId, String stuName,
                                           int recordIndex,
                                           String audioUrl, int audioTime, boolean isRestore) {
        Intent intent = new Intent(context, DownloadAudioAnswerService.class);
        intent.putExtra("createTime", createTime);
        intent.putExtra("stuId", stuId);
        intent.putExtra("recordIndex", recordIndex);
        intent.putExtra("audioUrl", audioUrl);
        intent.putExtra("audioTime", audioTime);
        intent.putExtra("stuName", stuName);
        intent.putExtra("isRestore", isRestore);

        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent is skipped.
        if (intent != null) {
            String createTime = intent.getStringExtra("createTime");
            // Missing int extras default to 0, which still produces a path and a download attempt.
            int stuId = intent.getIntExtra("stuId", 0);
            int recordIndex = intent.getIntExtra("recordIndex", 0);
            String audioUrl = intent.getStringExtra("audioUrl");
            int audioTime = intent.getIntExtra("audioTime", 0);
            String stuName = intent.getStringExtra("stuName");
            boolean isRestore = intent.getBooleanExtra("isRestore",false);

            // The path depends only on createTime, stuId and recordIndex, so downloading the same
            // record again targets the same file.
            String localPath = FilePathUtil.getAudioAnswerPath(createTime, stuId, recordIndex) + ".amr";
            handleAction(stuId, stuName, recordIndex, audioUrl, localPath, audioTime,isRestore);
        }
    }

    private void handleAction(int stuId, String stuName, int recordIndex, String audioUrl, String localPath,
                              int audioTime, boolean isRestore) {
        // On failure the same arguments are reused, so a retry writes to the same local path.
        DownloadFileManager.getInstance().downloadFile(audioUrl, localPath, new DownloadFileManager.DownloadFileObserver() {
            @Override
            public void onStartDownload(boolean isDownload) {

            }

            @Override
            public void onDownloadProgress(int progress) {
            }

            @Override
            public void onDownloadSuccess(String path, Object... obj) {
                HLog.d(TAG, "onDownloadSuccess: 下载音频成功 path=" + path);
                // The timestamp is whole seconds taken when the download succeeds, not when it was
                // requested; for example 5,999 ms becomes 5.
                AudioAnswerDownloadBean downloadBean = new AudioAnswerDownloadBean(stuId, stuName, recordIndex,
                        audioUrl, path, audioTime, System.currentTimeMillis() / 1000, isRestore);
                DownloadAudioAnswerHelper.INSTANCE.downloadSuccess(downloadBean);
            }

            @Override
            public void onDownloadFailed(int errorCode, String message) {
                // The retry runs while the count is at most 3, so with a fresh counter one file
                // gets up to four attempts. Once the count passes 3, later failures on this
                // instance are only logged.
                mErrorSize++;
                HLog.d(TAG, "onDownloadFailed: mErrorSize=" + mErrorSize + " code=" + errorCode + " msg=" + message);
                if (mErrorSize <= 3) {
                    handleAction(stuId,stuName, recordIndex, audioUrl, localPath, audioTime,isRestore);
                }
            }
        });
    }
}
