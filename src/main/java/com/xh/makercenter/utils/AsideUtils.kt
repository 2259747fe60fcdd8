/*
 * Downloads and uploads voice files through shared download and upload managers, showing a
 * blocking progress dialog and reporting through the two callback interfaces. The local cache path
 * comes from the URL's last path segment, so download and upload agree on where a given URL's file
 * lives. Before each download a temp marker file is created, and it is deleted only on success, so
 * a leftover marker means an earlier download never completed. A successful upload moves the
 * recorded file to the cache path of the returned URL, so a later download of that URL is served
 * locally. getContent renders an AsideBean rule as an HTML-coloured sentence.
 */
package com.xh.makercenter.utils

import android.net.Uri
import android.text.TextUtils

import com.xh.business_module.fileconfig.FilePathUtil
import com.xh.comm.manager.DownloadFileManager
import com.xh.comm.manager.UploadFileManager
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.log.HLog
import com.xh.common.log.LLog
import com.xh.makercenter.bean.AsideBean
import com.xh.player.util.FileUtils

import frame.utils.FileSizeUtil
import frame.utils.FileUtil

import java.io.File
import java.util.Calendar
import java.util.Date

object AsideUtils {

    /**
     * 音频文件下载
     */
    fun downLoadVoiceFile(url: String, iDownloadCallback: IDownloadCallback?) {
        // The substring keeps the leading slash, and Uri.parse drops any query, e.g.
        // ".../a/b.mp3?x=1" → "/b.mp3?x=1" → path "/b.mp3". The url must contain a slash, because
        // lastIndexOf returns -1 otherwise and substring(-1) throws.
        val fileName = url.substring(url.lastIndexOf("/"))
        val uriPath = Uri.parse(fileName).path
        val localFilePath = FilePathUtil.getVoicePath(uriPath)
        LLog.d("devlog", "downLoadVoiceFile localPath:$localFilePath")
        val saveDownTempPath = FilePathUtil.getCloudBeanDownloadTempPath(uriPath)

        if (FileUtil.isFileExist(localFilePath)) {
            // Stays 0 if the size cannot be read, which leads to a fresh download below.
            var downloadFileSize: Long = 0
            try {
                downloadFileSize = FileSizeUtil.getFileSize(localFilePath)
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
            //本地已存在此文件，直接返回
            if (!FileUtil.isFileExist(saveDownTempPath) && downloadFileSize != 0L) {
                HLog.d("devlog", "文件存在，不需要重新下载  直接返回， url:$url")
                iDownloadCallback?.downLoadSuc(localFilePath)
            } else {
                HLog.d("devlog", "文件存在，但是temp文件也存在或者文件size=0，重新下载 url:$url")
                startDownload(url, localFilePath, saveDownTempPath, iDownloadCallback)
            }
        } else {//文件不存在，开始下载
            HLog.d("devlog", "文件不存在，需要下载 url:$url")
            startDownload(url, localFilePath, saveDownTempPath, iDownloadCallback)
        }
    }

    private fun startDownload(url: String, localFilePath: String, saveDownTempPath: String, iDownloadCallback: IDownloadCallback?) {
        // The dialog is hidden in both the success and the failure callbacks.
        CommonDialogHelper.getInstance().showProgress(false)
        // Recreates the temp marker that signals an unfinished download for the checks in
        // downLoadVoiceFile.
        FileUtils.createFileByDeleteOldFile(File(saveDownTempPath))
        DownloadFileManager.getInstance().downloadFile(url, localFilePath, object : DownloadFileManager.DownloadFileObserver {
            override fun onDownloadSuccess(localFilePath: String, objectParameter: Array<Any>) {
                CommonDialogHelper.getInstance().hideProgress()
                HLog.d("语音文件下载成功", "语音文件下载成功：$localFilePath")
                // The caller is notified before the marker is deleted.
                iDownloadCallback?.downLoadSuc(localFilePath)
                //删除temp文件
                val tempFile = File(saveDownTempPath)
                if (tempFile.exists()) {
                    tempFile.delete()
                }
            }

            override fun onDownloadProgress(currentProgress: Int) {}
            override fun onStartDownload(isOutSide: Boolean) {}
            // The temp marker is left in place, so the next call downloads again even if a file
            // exists at the local path.
            override fun onDownloadFailed(code: Int, msg: String) {
                HLog.d("语音文件下载成功", "语音文件下载失败msg：$msg code:$code")
                CommonDialogHelper.getInstance().hideProgress()
                iDownloadCallback?.downLoadFail(code, msg)
            }
        })
    }

    /**
     * Returns "" when item or its asideRule is null. Example: offset 65000, handIn 80, andOr 1,
     * handInType 1, isSign false and no other flags give
     * "停留<font…>1'5"</font>，且上交率<font…>≥80%</font>，播放旁白。".
     */
    fun getContent(isSign: Boolean, item: AsideBean?): String {
        val contStrBuilder = StringBuffer()
        item?.let {
            val asideRule = it.asideRule
            asideRule?.let {
                var isHasDelay = false//是否有停留
                val timeDelay = it.offset
                if (timeDelay > 0) {
                    contStrBuilder.append("停留" + "<font color='#22A565'>" + getTime(timeDelay) + "</font>")
                    isHasDelay = true
                }

                var isHasHandIn = false
                // A handIn value of -1 means no rate rule. An andOr value other than 0 or 1 adds
                // no connector word.
                if (it.handIn != -1) {//是否有上交率规则
                    isHasHandIn = true
                    //是否有停留，需要添加逗号
                    if (isHasDelay) {
                        contStrBuilder.append("，")
                    }

                    var andOrType = ""
                    if (it.andOr == 1) {
                        andOrType = "且"
                    } else if (it.andOr == 0) {
                        andOrType = "或"
                    }
                    contStrBuilder.append(andOrType + (if (isSign) "签到率" else "上交率"))
                    // A handInType of 1 gives ≥; any other value gives ≤.
                    val symbolType = if (it.handInType == 1) "≥" else "≤"
                    contStrBuilder.append("<font color='#22A565'>" + symbolType + it.handIn + "%</font>")
                }

                if (it.hasNoAnswer) {
                    contStrBuilder.append(if (isHasHandIn || isHasDelay) "，且有未回答问答" else "有未回答问答")
                }

                if (it.noQuestion) {
                    contStrBuilder.append(if (isHasHandIn || isHasDelay || it.hasNoAnswer) "，且学生无提问" else "学生无提问")
                }

                // The leading comma is added only when an earlier clause was written; with none,
                // the result is just "播放旁白。".
                contStrBuilder.append(if (isHasHandIn || isHasDelay || it.hasNoAnswer || it.noQuestion) "，播放旁白。" else "播放旁白。")
            }
        }

        return contStrBuilder.toString()
    }

    /**
     * Treats time as epoch milliseconds and reads only the minute and second fields, so whole
     * hours drop out, e.g. 3665000 → 1'5".
     */
    private fun getTime(time: Int): String {
        val times = StringBuilder()
        val ca = Calendar.getInstance()
        ca.time = Date(time.toLong())
        times.append(ca[Calendar.MINUTE])
            .append("")
            .append("'")
            .append(ca[Calendar.SECOND])
            .append("\"")
        return times.toString()
    }

    /**
     * 音频文件上传
     */
    fun uploadVoiceFile(voiceFilePath: String?, iUploadCallback: IUploadCallback?) {
        CommonDialogHelper.getInstance().showProgress(false)
        UploadFileManager.getInstance()
                .singleUpload(voiceFilePath, object : UploadFileManager.UploadFileResultObserver {
                    override fun onBatchSuccessCallBack(onlineFilePathList: List<String>) {
                        CommonDialogHelper.getInstance().hideProgress()
                        HLog.d("NarratorPresenter", "语音文件上传成功：" + onlineFilePathList[0])
                        val uploadUrl = onlineFilePathList[0]
                        if (!TextUtils.isEmpty(uploadUrl)) {
                            // Uses the same URL-to-path derivation as downLoadVoiceFile. An empty
                            // URL skips the move, but upLoadSuc is still called with it.
                            val localPath = getLocalPath(uploadUrl)
                            LLog.d("devlog", "文件从" + voiceFilePath + "移动到" + localPath)
                            FileUtil.moveFile(voiceFilePath, localPath)
                        }

                        iUploadCallback?.upLoadSuc(uploadUrl)
                    }

                    override fun onFailedCallBack(reqFlag: String, errorCode: Int, errorStr: String) {
                        CommonDialogHelper.getInstance().hideProgress()
                        HLog.d("devlog", "音频文件上传失败，code:$errorCode,msg:$errorStr")
                        iUploadCallback?.upLoadFail(errorCode, errorStr)
                    }
                }, false)
    }

    /**
     * Returns "" for an empty url; otherwise it gives the same voice cache path that
     * downLoadVoiceFile checks.
     */
    fun getLocalPath(url: String): String {
        var localFilePath = ""
        if (!TextUtils.isEmpty(url)) {
            val fileName = url.substring(url.lastIndexOf("/"))
            val uriPath = Uri.parse(fileName).path
            localFilePath = FilePathUtil.getVoicePath(uriPath)
        }

        return localFilePath
    }

    /**
     * Receives the outcome of uploadVoiceFile, after the progress dialog has been hidden.
     */
    interface IUploadCallback {
        fun upLoadSuc(url: String)
        fun upLoadFail(code: Int, msg: String)
    }

    /**
     * Receives the outcome of downLoadVoiceFile: the local file path on success, or the manager's
     * error code and message.
     */
    interface IDownloadCallback {
        fun downLoadSuc(path: String)
        fun downLoadFail(code: Int, msg: String)
    }

}
