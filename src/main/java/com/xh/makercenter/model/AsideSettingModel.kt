/*
 * Fetches a task's aside data from classroom-and-task REST paths and delivers the result in one of
 * two ways. The detail fetch needs no instance and reports to a caller's
 * TaskAsideDetailInfoListener. The status fetch returns nothing to its caller; instead it writes
 * the reported status into local task storage through TaskDetailDaoHelper. Both send a GET with no
 * body and accept a reply only when its code is 200.
 */
package com.xh.makercenter.model

import com.xh.business_module.dbhelper.TaskDetailDaoHelper
import com.xh.business_module.http.HttpBusinessBaseReq
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.makercenter.bean.resbean.TaskAsideDetailResBean
import com.xh.makercenter.bean.resbean.TaskAsideStatusResBean
import com.xh.networkclient.HttpRequest
import java.util.Locale

class AsideSettingModel {

    companion object {
        private const val TAG = "AsideSettingModel"
        /**
         * 获取当前任务旁白详情(模板+私有)
         */
        fun getTaskAsideDetail(classroomId: String?, taskId: String?, detailInfoListener: TaskAsideDetailInfoListener?) {
            // The classroom id fills the first %s and the task id the second; a null id is
            // formatted as the text null.
            val url = String.format(Locale.getDefault(), "/api/v1/aside/classroom/%s/task/%s/detail",
                classroomId, taskId)
            HLog.d(TAG, "获取当前任务旁白详情(模板+私有) url: $url")
            HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null,
                    object : BaseRequestCallBack<TaskAsideDetailResBean>() {
                        override fun successCallBack(resBean: TaskAsideDetailResBean) {
                            HLog.d(TAG, "获取当前任务旁白详情success resBean:  $resBean")
                            // Transport success alone is not enough: a reply with code 200 but
                            // null data reaches getAsideDetailFailed(200, msg), not the success
                            // callback.
                            if (resBean.code == 200 && resBean.data != null) {
                                val data = resBean.data
                                detailInfoListener?.getAsideDetailSuccess(data)
                            } else {
                                HLog.d(TAG, "获取当前任务旁白失败，code：${resBean.code},msg:${resBean.msg}")
                                detailInfoListener?.getAsideDetailFailed(resBean.code, resBean.msg)
                            }
                        }

                        // Transport failures use the same callback as a non-200 reply, so the
                        // listener can tell them apart only by the code.
                        override fun failedCallBack(code: Int, msg: String) {
                            HLog.d(TAG, "获取当前任务旁白详情，code：${code},msg:$msg")
                            detailInfoListener?.getAsideDetailFailed(code, msg)
                        }
                    })
        }
    }

    /**
     * 获取当前任务旁白状态
     */
    fun getTaskAsideStatus(taskId: String?, classroomId: String?) {
        // The parameters arrive as taskId then classroomId, but the path needs the classroom
        // first, so they are swapped here.
        val url = String.format(Locale.getDefault(), "/api/v1/aside/classroom/%s/task/%s/aside/status",
            classroomId, taskId)
        HLog.d(TAG, "获取当前任务旁白设置状态url: $url")
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null,
                object : BaseRequestCallBack<TaskAsideStatusResBean>() {
                    override fun successCallBack(resBean: TaskAsideStatusResBean) {
                        HLog.d(TAG, "获取任务旁白状态success resBean:  $resBean")
                        if (resBean.code == 200 && resBean.data != null) {
                            val data = resBean.data
                            val asideStatus = data.asideStatus
                            // This taskId comes from the response and shadows the parameter, so
                            // the stored row is the one the server names.
                            val taskId = data.taskId
                            // Only this branch has an effect beyond logging; other replies and
                            // transport failures leave the stored status unchanged.
                            TaskDetailDaoHelper.getInstance().updateTaskAsideStatus(taskId, asideStatus)
                        } else {
                            HLog.d(TAG, "获取任务旁白状态 异常，code：${resBean.code},msg:${resBean.msg}")
                        }
                    }

                    override fun failedCallBack(code: Int, msg: String) {
                        HLog.d(TAG, "获取任务旁白状态 失败，code：${code},msg:$msg")
                    }
                })
    }

    interface TaskAsideDetailInfoListener {
        fun getAsideDetailSuccess(info: TaskAsideDetailResBean.TaskAsideDetailBean?)
        fun getAsideDetailFailed(code: Int, msg: String)
    }
}
