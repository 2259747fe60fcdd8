/*
 * Wraps the aside template endpoints: listing a teacher's templates, binding a template to a
 * classroom task, replacing that binding, and removing it. Each method builds its path with
 * String.format, sends it through HttpBusinessBaseReq with no body, and turns the reply into calls
 * on a caller-supplied listener; a null listener is simply skipped. A reply whose code is not 200
 * and a transport failure both reach the listener's failure method with that code and message.
 * Bind and replace share one listener type, so a shared listener cannot tell which operation
 * finished.
 */
package com.xh.makercenter.model

import com.xh.business_module.http.HttpBusinessBaseReq
import com.xh.common.base.BaseResBean
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.makercenter.bean.TaskAsideTemplateBean
import com.xh.makercenter.bean.resbean.AsideTemplateResBean
import com.xh.networkclient.HttpRequest
import java.util.Locale

/**
 * 旁白模板
 */
class AsideTemplateModel {

    private val TAG = "AsideTemplateModel"

    /**
     * Callback for getTeaAsideTemplateList; the success data is nullable because only the reply
     * code is checked before it is passed on.
     */
    interface TeaAsideTemplateListListener {
        /**
         * 获取旁白模板列表成功
         * @param data 旁白模板列表
         */
        fun getTemplateListSuccess(data: List<TaskAsideTemplateBean>?)

        /**
         * 获取旁白模板列表失败
         */
        fun getTemplateListFailed(code: Int, msg: String)
    }

    /**
     * 获取教师旁白模板列表
     */
    fun getTeaAsideTemplateList(teaCherId: Int, templateType: Int, teaAsideTemplateListListener: TeaAsideTemplateListListener?) {
        // The numeric teacher id goes into the path through %s, and templateType is appended as a
        // query parameter; teacher 12 with type 1 gives
        // /api/v1/teachers/12/asideTemplate/list?templateType=1.
        val url = (String.format(Locale.getDefault(), "/api/v1/teachers/%s/asideTemplate/list",
                teaCherId)
                + "?templateType=" + templateType)
        HLog.d(TAG, "旁白模板列表：url： $url" + "templateType : " + templateType)
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null,
                object : BaseRequestCallBack<AsideTemplateResBean>() {
                    override fun successCallBack(resBean: AsideTemplateResBean) {
                        HLog.d(TAG, "旁白模板列表 success resBean: $resBean")
                        // Unlike the detail fetch in AsideSettingModel, data is not checked here,
                        // so a 200 reply without data is still reported as success with null.
                        if (resBean.code == 200) {
                            val data = resBean.data
                            teaAsideTemplateListListener?.getTemplateListSuccess(data)
                        } else {
                            HLog.d(TAG, "旁白模板列表，code：${resBean.code},msg:${resBean.msg}")
                            teaAsideTemplateListListener?.getTemplateListFailed(resBean.code, resBean.msg)
                        }
                    }

                    override fun failedCallBack(code: Int, msg: String) {
                        HLog.d(TAG, "旁白模板列表，code：${code},msg:$msg")
                        teaAsideTemplateListListener?.getTemplateListFailed(code, msg)
                    }
                })
    }

    /**
     * Shared by bindAsideTemplateToTask and replaceBindAsideTemplateToTask, which report results
     * in the same way.
     */
    interface OnBindAsideTemplateListener {
        /**
         * 绑定成功
         */
        fun bindSuccess()

        /**
         * 绑定失败
         */
        fun bindFailed(code: Int, msg: String)
    }

    /**
     * 任务绑定模板
     */
    fun bindAsideTemplateToTask(classroomId: String?, taskId: String?, templateId: String?,
                                onBindAsideTemplateListener: OnBindAsideTemplateListener?) {
        // Sent as a PUT with a null body; all three ids travel in the path, and a null id appears
        // there as the text null.
        val url = String.format(Locale.getDefault(), "/api/v1/aside/classroom/%s/task/%s/template/%s/bind",
                classroomId, taskId, templateId)
        HLog.d(TAG, "任务绑定模板：url： $url")
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT, url, null,
                object : BaseRequestCallBack<BaseResBean>() {
                    override fun successCallBack(resBean: BaseResBean) {
                        HLog.d(TAG, "任务绑定模板success resBean: $resBean")
                        // Only the reply code is read; a non-200 reply is passed to bindFailed
                        // without being logged first.
                        if (resBean.code == 200) {
                            onBindAsideTemplateListener?.bindSuccess()
                        } else {
                            onBindAsideTemplateListener?.bindFailed(resBean.code, resBean.msg)
                        }
                    }

                    override fun failedCallBack(code: Int, msg: String) {
                        HLog.d(TAG, "任务绑定模板，code：${code},msg:$msg")
                        onBindAsideTemplateListener?.bindFailed(code, msg)
                    }
                })
    }

    /**
     * 换绑任务模板
     */
    fun replaceBindAsideTemplateToTask(classroomId: String?, taskId: String?, templateId: String?,
                                       onBindAsideTemplateListener: OnBindAsideTemplateListener?) {
        // Differs from the bind request only in the final path segment, replaceBind; the
        // arguments, method and reply handling are the same.
        val url = String.format(Locale.getDefault(), "/api/v1/aside/classroom/%s/task/%s/template/%s/replaceBind",
                classroomId, taskId, templateId)
        HLog.d(TAG, "换绑任务模板：url： $url")
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT, url, null,
                object : BaseRequestCallBack<BaseResBean>() {
                    override fun successCallBack(resBean: BaseResBean) {
                        HLog.d(TAG, "换绑任务模板success$resBean")
                        if (resBean.code == 200) {
                            onBindAsideTemplateListener?.bindSuccess()
                        } else {
                            onBindAsideTemplateListener?.bindFailed(resBean.code, resBean.msg)
                        }
                    }

                    override fun failedCallBack(code: Int, msg: String) {
                        HLog.d(TAG, "换绑任务模板，code：${code},msg:$msg")
                        onBindAsideTemplateListener?.bindFailed(code, msg)
                    }
                })
    }


    /**
     * Callback for untieAsideTemplateFromTask, which takes no template id.
     */
    interface UntieAsideTemplateListener {
        /**
         * 解绑成功
         */
        fun untieAsideSuccess()

        /**
         * 解绑定失败
         */
        fun untieAsideFailed(code: Int, msg: String)
    }

    /**
     * 解绑定任务模板
     */
    fun untieAsideTemplateFromTask(classroomId: String?, taskId: String?, untieAsideTemplateListener: UntieAsideTemplateListener?) {
        // The path names only the classroom and the task, with no template segment, unlike bind
        // and replaceBind.
        val url = String.format(Locale.getDefault(), "/api/v1/aside/classroom/%s/task/%s/template/untie", classroomId, taskId)
        HLog.d(TAG, "解除任务模板：url： $url")
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT, url, null,
                object : BaseRequestCallBack<BaseResBean>() {
                    override fun successCallBack(resBean: BaseResBean) {
                        HLog.d(TAG, "解除任务模板success resBean: $resBean")
                        if (resBean.code == 200) {
                            untieAsideTemplateListener?.untieAsideSuccess()
                        } else {
                            untieAsideTemplateListener?.untieAsideFailed(resBean.code, resBean.msg)
                        }
                    }

                    // Transport failures reuse untieAsideFailed, so callers see one failure route
                    // for both kinds of error.
                    override fun failedCallBack(code: Int, msg: String) {
                        HLog.d(TAG, "解除任务模板，code：${code},msg:$msg")
                        untieAsideTemplateListener?.untieAsideFailed(code, msg)
                    }
                })
    }
}
