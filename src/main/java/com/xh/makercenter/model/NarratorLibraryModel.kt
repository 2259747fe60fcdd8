/*
 * Wraps the teacher-side REST calls for narration templates and the narrations inside them:
 * template types, listing, adding, editing, copying and deleting templates, and listing, deleting,
 * removing and copying narrations into templates. Each request method shows a progress dialog and
 * stores the caller's listener in a field; the aside-list call instead keeps its listener only in
 * its callback. It then builds a path under the current teacher's userId from ClassRoomConfig and
 * hands it to HttpBusinessBaseReq. The response callback hides the dialog and sends a body code of
 * 200 to the listener's success method; any other body code, or a transport failure, goes to its
 * failure method. Because callbacks read the stored field only when the response arrives, clear()
 * silences pending responses, and a second call of the same kind sends the earlier response to the
 * newer listener.
 */
package com.xh.makercenter.model

import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.http.HttpBusinessBaseReq
import com.xh.common.base.BaseResBean
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.makercenter.bean.AsideBean
import com.xh.makercenter.bean.LibMarkAsideListResBean
import com.xh.makercenter.bean.TemplateListBean
import com.xh.makercenter.bean.TemplateReqBean
import com.xh.makercenter.bean.TemplateTypeListBean
import com.xh.networkclient.HttpRequest
import java.util.Locale

/**
 * Holds one nullable listener field per operation; each field is overwritten on every call of its
 * operation and is not bound to a particular request.
 */
class NarratorLibraryModel {
    //获取旁白模板类型回调
    var mOnTemplateTypeListener: OnTemplateTypeListener? = null
    //新增旁白模板回调
    var mOnAddTemplateListener: OnAddTemplateListener? = null

    //复制旁白模板回调
    var mOnCopyTemplateListener: OnCopyTemplateListener? = null

    //编辑旁白模板回调
    var mOnEditTemplateListener: OnEditTemplateListener? = null

    //获取旁白模板列表回调
    var mOnTemplateListListener: OnTemplateListListener? = null
    //删除旁白模板回调
    var mOnDeleteTemplateListener: OnDeleteTemplateListener? = null

    //删除旁白回调
    var mOnDeleteAsideListener: OnDeleteAsideListener? = null

    //移除旁白回调
    var mOnRemoveAsideListener: OnRemoveAsideListener? = null

    //添加至模板回调
    var mOnAddToTemplateListener: OnAddToTemplateListener? = null

    companion object {
        /**
         * Log tag used by every HLog.d call in this class.
         */
        const val TAG = "NarratorLibraryModel"
    }

    /**
     * Detaches all nine stored listeners. Requests already sent still complete and hide the
     * dialog, but their results reach no one. getAsideList is unaffected because it never stores
     * its listener.
     */
    fun clear() {
        mOnEditTemplateListener = null
        mOnTemplateTypeListener = null
        mOnAddTemplateListener = null
        mOnTemplateListListener = null
        mOnDeleteTemplateListener = null
        mOnCopyTemplateListener = null
        mOnDeleteAsideListener = null
        mOnRemoveAsideListener = null
        mOnAddToTemplateListener = null
    }

    /**
     * 获取旁白模板类型
     */
    fun getTemplateTypeList(onTemplateTypeListener: OnTemplateTypeListener?) {
        // Shown before the request and hidden in both callback paths, so whichever way the call
        // ends the dialog is closed.
        CommonDialogHelper.getInstance().showProgress(false)
        // Stored before sending, because the callback reads this field rather than the parameter
        // when the response comes back.
        mOnTemplateTypeListener = onTemplateTypeListener
        // For a userId of "42" this yields "/api/v1/teachers/42/asideTemplate/type"; the request
        // has no body.
        val url = String.format(Locale.getDefault(), "/api/v1/teachers/%s/asideTemplate/type", ClassRoomConfig.getInstance().userId)
        HLog.d(TAG, "旁白模板类型请求url: $url")
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "", HttpRequest.RequestMethod.GET, url, null,
            object : BaseRequestCallBack<TemplateTypeListBean>() {
                override fun successCallBack(resBean: TemplateTypeListBean) {
                    CommonDialogHelper.getInstance().hideProgress()
                    HLog.d(TAG, "旁白模板类型成功： $resBean")
                    // A delivered response can still carry a business error, so only body code 200
                    // counts as success; the data handed on may be null, as the listener signature
                    // allows.
                    if (resBean.code == 200) {
                        mOnTemplateTypeListener?.onSuccess(resBean.data)
                    } else {
                        HLog.d(TAG, "旁白模板类型失败： code: ${resBean.code} msg: ${resBean.msg}")
                        mOnTemplateTypeListener?.onFailed(resBean.code, resBean.msg)
                    }
                }

                // Transport-level failure path: code and msg come from the request layer, not from
                // a response body, but reach the same onFailed.
                override fun failedCallBack(code: Int, msg: String) {
                    CommonDialogHelper.getInstance().hideProgress()
                    HLog.d(TAG, "旁白模板类型失败： code: $code msg: $msg")
                    mOnTemplateTypeListener?.onFailed(code, msg)
                }
            }
        )

    }

    /**
     * 新增旁白模板
     */
    fun addTemplate(templateReqBean: TemplateReqBean?, onAddTemplateListener: OnAddTemplateListener?) {
        CommonDialogHelper.getInstance().showProgress(false)
        // Replaces any listener left by an earlier addTemplate call that has not yet answered.
        mOnAddTemplateListener = onAddTemplateListener
        val url = String.format(Locale.getDefault(), "/api/v1/teachers/%s/asideTemplate/add", ClassRoomConfig.getInstance().userId)
        HLog.d(TAG, "新增旁白模板请求url: $url")
        // Sends templateReqBean, possibly null, as the POST body.
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "", HttpRequest.RequestMethod.POST, url, templateReqBean,
            object : BaseRequestCallBack<BaseResBean>() {
                override fun successCallBack(resBean: BaseResBean) {
                    HLog.d(TAG, "新增旁白模板成功： $resBean")
                    CommonDialogHelper.getInstance().hideProgress()
                    if (resBean.code == 200) {
                        // Success carries no data back, not even an id for the new template.
                        mOnAddTemplateListener?.onSuccess()
                    } else {
                        HLog.d(TAG, "新增旁白模板失败： code: ${resBean.code} msg: ${resBean.msg}")
                        mOnAddTemplateListener?.onFailed(resBean.code, resBean.msg)
                    }
                }

                override fun failedCallBack(code: Int, msg: String) {
                    CommonDialogHelper.getInstance().hideProgress()
                    HLog.d(TAG, "新增旁白模板失败： code: $code msg: $msg")
                    mOnAddTemplateListener?.onFailed(code, msg)
                }
            }
        )
    }

    /**
     * 编辑旁白模板
     *
     */
    fun editTemplate(templateReqBean: TemplateListBean.Data, onEditTemplateListener: OnEditTemplateListener?){
        CommonDialogHelper.getInstance().showProgress(false)
        // Stored so the callback can find it; a later editTemplate call before this one answers
        // would take over its result.
        mOnEditTemplateListener = onEditTemplateListener
        val url = String.format(Locale.getDefault(), "/api/v1/teachers/%s/asideTemplate/edit", ClassRoomConfig.getInstance().userId)
        HLog.d(TAG, "编辑旁白模板请求url: $url")
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "", HttpRequest.RequestMethod.PUT, url, templateReqBean,
            object : BaseRequestCallBack<BaseResBean>() {
                override fun successCallBack(resBean: BaseResBean) {
                    HLog.d(TAG, "编辑旁白模板成功： $resBean")
                    CommonDialogHelper.getInstance().hideProgress()
                    if (resBean.code == 200) {
                        // Hands back the same object that was sent, not data from the server, so
                        // the listener receives the values it submitted.
                        mOnEditTemplateListener?.onSuccess(templateReqBean)
                    } else {
                        HLog.d(TAG, "编辑旁白模板失败： code: ${resBean.code} msg: ${resBean.msg}")
                        mOnEditTemplateListener?.onFailed(resBean.code, resBean.msg)
                    }
                }

                override fun failedCallBack(code: Int, msg: String) {
                    CommonDialogHelper.getInstance().hideProgress()
                    HLog.d(TAG, "编辑旁白模板失败： code: $code msg: $msg")
                    mOnEditTemplateListener?.onFailed(code, msg)
                }
            }
        )
    }

    /**
     * 删除旁白模板
     */
    fun deleteAside(templateId: String, onDeleteTemplateListener: OnDeleteTemplateListener?) {
        // This overload takes one id and deletes a whole template. The three-argument deleteAside
        // further down deletes a single narration, and Kotlin chooses between them by the number
        // of arguments.
        CommonDialogHelper.getInstance().showProgress(false)
        mOnDeleteTemplateListener = onDeleteTemplateListener
        var url = String.format(Locale.getDefault(), "/api/v1/teachers/%s/asideTemplate/delete", ClassRoomConfig.getInstance().userId)
        // The id travels as a query parameter with no body; "t7" gives
        // ".../asideTemplate/delete?templateId=t7".
        url = "$url?templateId=$templateId"
        HLog.d(TAG, "删除旁白模板请求url: $url")
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "", HttpRequest.RequestMethod.POST, url, null,
            object : BaseRequestCallBack<BaseResBean>() {
                override fun successCallBack(resBean: BaseResBean) {
                    HLog.d(TAG, "删除旁白模板成功： $resBean")
                    CommonDialogHelper.getInstance().hideProgress()
                    if (resBean.code == 200) {
                        // Returns the id that was asked for, so the listener knows which template
                        // to drop.
                        mOnDeleteTemplateListener?.onDeleteTemplateSuccess(templateId)
                    } else {
                        HLog.d(TAG, "删除旁白模板失败： code: ${resBean.code} msg: ${resBean.msg}")
                        mOnDeleteTemplateListener?.onDeleteTemplateFailed(resBean.code, resBean.msg)
                    }
                }

                override fun failedCallBack(code: Int, msg: String) {
                    CommonDialogHelper.getInstance().hideProgress()
                    HLog.d(TAG, "删除旁白模板失败： code: $code msg: $msg")
                    mOnDeleteTemplateListener?.onDeleteTemplateFailed(code, msg)
                }
            }
        )
    }

    /**
     * 复制旁白模板
     */
    fun copyTemplate(templateId: String, onCopyTemplateListener: OnCopyTemplateListener?) {
        CommonDialogHelper.getInstance().showProgress(false)
        mOnCopyTemplateListener = onCopyTemplateListener
        var url = String.format(Locale.getDefault(), "/api/v1/teachers/%s/asideTemplate/copy", ClassRoomConfig.getInstance().userId)
        // Copy follows the same query pattern as template delete: "t7" gives
        // ".../asideTemplate/copy?templateId=t7".
        url = "$url?templateId=$templateId"
        HLog.d(TAG, "复制旁白模板请求url: $url")
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "", HttpRequest.RequestMethod.POST, url, null,
            object : BaseRequestCallBack<BaseResBean>() {
                override fun successCallBack(resBean: BaseResBean) {
                    HLog.d(TAG, "复制旁白模板成功： $resBean")
                    CommonDialogHelper.getInstance().hideProgress()
                    if (resBean.code == 200) {
                        // Success carries no data, so the listener does not learn the new copy's
                        // id from this call.
                        mOnCopyTemplateListener?.onSuccess()
                    } else {
                        HLog.d(TAG, "复制旁白模板失败： code: ${resBean.code} msg: ${resBean.msg}")
                        mOnCopyTemplateListener?.onFailed(resBean.code, resBean.msg)
                    }
                }

                override fun failedCallBack(code: Int, msg: String) {
                    CommonDialogHelper.getInstance().hideProgress()
                    HLog.d(TAG, "复制旁白模板失败： code: $code msg: $msg")
                    mOnCopyTemplateListener?.onFailed(code, msg)
                }
            }
        )
    }

    /**
     * 获取旁白模板列表
     */
    fun getTemplateList(type: Int, switchType: Boolean, onTemplateListListener: OnTemplateListListener?) {
        CommonDialogHelper.getInstance().showProgress(false)
        mOnTemplateListListener = onTemplateListListener
        var url = String.format(Locale.getDefault(), "/api/v1/teachers/%s/asideTemplate/list", ClassRoomConfig.getInstance().userId)
        // Only type is sent to the server; switchType never leaves the client.
        url = "$url?templateType=$type"
        HLog.d(TAG, "旁白模板列表请求url: $url")
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "", HttpRequest.RequestMethod.GET, url, null,
            object : BaseRequestCallBack<TemplateListBean>() {
                override fun successCallBack(resBean: TemplateListBean) {
                    HLog.d(TAG, "旁白模板列表成功： $resBean")
                    CommonDialogHelper.getInstance().hideProgress()
                    if (resBean.code == 200) {
                        // type and switchType are passed back unchanged, so the listener gets the
                        // same values the call was made with.
                        mOnTemplateListListener?.onSuccess(resBean.data, type, switchType)
                    } else {
                        HLog.d(TAG, "旁白模板列表失败： code: ${resBean.code} msg: ${resBean.msg}")
                        mOnTemplateListListener?.onFailed(resBean.code, resBean.msg)
                    }
                }

                override fun failedCallBack(code: Int, msg: String) {
                    CommonDialogHelper.getInstance().hideProgress()
                    HLog.d(TAG, "旁白模板列表失败： code: $code msg: $msg")
                    mOnTemplateListListener?.onFailed(code, msg)
                }
            }
        )
    }

    /**
     * 获取旁白列表
     *
     * @param templateId 模板id
     */
    fun getAsideList(type: Int, templateId: String?, onTemplateListListener: OnAsideListListener?){
        // Unlike the other calls no field is set. The listener is captured by the callback object,
        // so clear() does not stop its delivery, and overlapping calls each reach their own
        // listener.
        CommonDialogHelper.getInstance().showProgress(false)
        var url = String.format(Locale.getDefault(), "/api/v1/teachers/%s/aside/list", ClassRoomConfig.getInstance().userId)
        // templateId is optional: type 1 with "t9" gives "?asideType=1&templateId=t9"; with null
        // the parameter is left out and the query is just "?asideType=1".
        url = "$url?asideType=$type${if (templateId != null) "&templateId=$templateId" else ""}"
        HLog.d(TAG, "旁白列表请求url: $url")
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "", HttpRequest.RequestMethod.GET, url, null,
            object : BaseRequestCallBack<LibMarkAsideListResBean>() {
                override fun successCallBack(resBean: LibMarkAsideListResBean) {
                    HLog.d(TAG, "旁白列表成功： $resBean")
                    CommonDialogHelper.getInstance().hideProgress()
                    if (resBean.code == 200) {
                        // templateId is echoed, null for the unfiltered list, so the listener
                        // knows which template the narrations belong to.
                        onTemplateListListener?.onSuccess(resBean.data, templateId)
                    }else{
                        HLog.d(TAG, "旁白列表失败： code: ${resBean.code} msg: ${resBean.msg}")
                        onTemplateListListener?.onFailed(resBean.code, resBean.msg)
                    }
                }

                override fun failedCallBack(code: Int, msg: String) {
                    CommonDialogHelper.getInstance().hideProgress()
                    HLog.d(TAG, "旁白列表失败： code: $code msg: $msg")
                    onTemplateListListener?.onFailed(code, msg)
                }
            }
        )
    }

    /**
     * 删除旁白
     */
    fun deleteAside(templateId: String?, asideId: String, onDeleteAsideListener: OnDeleteAsideListener?) {
        CommonDialogHelper.getInstance().showProgress(false)
        // Shared by every narration delete; the last caller's listener gets the result.
        mOnDeleteAsideListener = onDeleteAsideListener
        var url = String.format(Locale.getDefault(), "/api/v1/teachers/%s/aside/delete", ClassRoomConfig.getInstance().userId)
        // Only asideId is sent, by DELETE; templateId is not part of the request.
        url = "$url?asideId=$asideId"
        HLog.d(TAG, "删除旁白请求url: $url")
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "", HttpRequest.RequestMethod.DELETE, url, null,
            object : BaseRequestCallBack<BaseResBean>() {
                override fun successCallBack(resBean: BaseResBean) {
                    HLog.d(TAG, "删除旁白成功： $resBean")
                    CommonDialogHelper.getInstance().hideProgress()
                    if (resBean.code == 200) {
                        // The templateId that was not sent is returned on success, so the listener
                        // knows which template's view the narration was deleted from.
                        mOnDeleteAsideListener?.onDeleteAsideSuccess(templateId)
                    } else {
                        HLog.d(TAG, "删除旁白失败： code: ${resBean.code} msg: ${resBean.msg}")
                        mOnDeleteAsideListener?.onDeleteAsideFailed(resBean.code, resBean.msg)
                    }
                }

                override fun failedCallBack(code: Int, msg: String) {
                    CommonDialogHelper.getInstance().hideProgress()
                    HLog.d(TAG, "删除旁白失败： code: $code msg: $msg")
                    mOnDeleteAsideListener?.onDeleteAsideFailed(code, msg)
                }
            }
        )
    }

    /**
     * 移除旁白
     *
     * @param templateId 从哪个模板移除
     * @param asideId 需要移除的旁白
     */
    fun removeTemplate(templateId: String?, asideId: String, onRemoveAsideListener: OnRemoveAsideListener?) {
        CommonDialogHelper.getInstance().showProgress(false)
        mOnRemoveAsideListener = onRemoveAsideListener
        // Here the template id is a path segment and asideId a query parameter: "t7" and "a3" give
        // ".../asideTemplate/t7/aside/remove?asideId=a3". String.format renders a null templateId
        // as the text "null".
        var url = String.format(Locale.getDefault(), "/api/v1/teachers/%s/asideTemplate/%s/aside/remove", ClassRoomConfig.getInstance().userId, templateId)
        url = "$url?asideId=$asideId"
        HLog.d(TAG, "移除旁白请求url: $url")
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "", HttpRequest.RequestMethod.POST, url, null,
            object : BaseRequestCallBack<BaseResBean>() {
                override fun successCallBack(resBean: BaseResBean) {
                    HLog.d(TAG, "移除旁白成功： $resBean")
                    CommonDialogHelper.getInstance().hideProgress()
                    if (resBean.code == 200) {
                        // Passes back the templateId given to this call, not a value read from the
                        // response.
                        mOnRemoveAsideListener?.onRemoveAsideSuccess(templateId)
                    } else {
                        HLog.d(TAG, "移除旁白失败： code: ${resBean.code} msg: ${resBean.msg}")
                        mOnRemoveAsideListener?.onRemoveAsideFailed(resBean.code, resBean.msg)
                    }
                }

                override fun failedCallBack(code: Int, msg: String) {
                    CommonDialogHelper.getInstance().hideProgress()
                    HLog.d(TAG, "移除旁白失败： code: $code msg: $msg")
                    mOnRemoveAsideListener?.onRemoveAsideFailed(code, msg)
                }
            }
        )
    }

    /**
     * 添加至模板
     *
     * @param asideId 需要添加的旁白
     * @param targetTemplateId 需要添加到哪个模板目标模板id
     */
    fun addToTemplate(templateId: String?, asideId: String, targetTemplateId: String, onRemoveAsideListener: OnAddToTemplateListener?) {
        CommonDialogHelper.getInstance().showProgress(false)
        // Stored in mOnAddToTemplateListener, which is what the callbacks below read.
        mOnAddToTemplateListener = onRemoveAsideListener
        var url = String.format(Locale.getDefault(), "/api/v1/teachers/%s/aside/copyAside", ClassRoomConfig.getInstance().userId)
        // The request names only the narration and the target: "a3" and "t8" give
        // "...aside/copyAside?asideId=a3&targetTemplateId=t8". The source templateId is not sent.
        url = "$url?asideId=$asideId&targetTemplateId=$targetTemplateId"
        HLog.d(TAG, "添加至模板请求url: $url")
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "", HttpRequest.RequestMethod.POST, url, null,
            object : BaseRequestCallBack<BaseResBean>() {
                override fun successCallBack(resBean: BaseResBean) {
                    HLog.d(TAG, "添加至模板成功： $resBean")
                    CommonDialogHelper.getInstance().hideProgress()
                    if (resBean.code == 200) {
                        // Reports the source templateId, not targetTemplateId.
                        mOnAddToTemplateListener?.onAddToTemplateSuccess(templateId)
                    } else {
                        HLog.d(TAG, "添加至模板失败： code: ${resBean.code} msg: ${resBean.msg}")
                        mOnAddToTemplateListener?.onAddToTemplateFailed(resBean.code, resBean.msg)
                    }
                }

                override fun failedCallBack(code: Int, msg: String) {
                    CommonDialogHelper.getInstance().hideProgress()
                    HLog.d(TAG, "添加至模板失败： code: $code msg: $msg")
                    mOnAddToTemplateListener?.onAddToTemplateFailed(code, msg)
                }
            }
        )
    }


    /**
     * Receives the type list from getTemplateTypeList. onFailed is called both for a non-200 body
     * code and for a transport failure.
     */
    interface OnTemplateTypeListener {
        /**
         * 获取模板类型成功
         */
        fun onSuccess(templateTypeListBean: List<TemplateTypeListBean.TemplateType>?)

        /**
         * 获取模板类型失败
         */
        fun onFailed(code: Int, msg: String?)
    }

    /**
     * Result of addTemplate; success carries no payload.
     */
    interface OnAddTemplateListener {
        /**
         * 新增模板成功
         */
        fun onSuccess()

        /**
         *  新增模板失败
         */
        fun onFailed(code: Int, msg: String?)
    }

    /**
     * Result of editTemplate; onSuccess receives the very instance that was submitted.
     */
    interface OnEditTemplateListener {
        /**
         * 编辑模板成功
         */
        fun onSuccess(templateReqBean: TemplateListBean.Data)

        /**
         *  编辑模板失败
         */
        fun onFailed(code: Int, msg: String?)
    }

    /**
     * Result of getTemplateList; the list is mutable and may be null, and type and switchType echo
     * the call's arguments.
     */
    interface OnTemplateListListener {
        /**
         * 获取模板列表成功
         */
        fun onSuccess(data: MutableList<TemplateListBean.Data>?, type: Int, switchType: Boolean)

        /**
         *  获取模板列表失败
         */
        fun onFailed(code: Int, msg: String?)
    }

    /**
     * Result of the one-argument deleteAside that removes a whole template; success gets the
     * requested id.
     */
    interface OnDeleteTemplateListener {
        /**
         * 删除模板成功
         */
        fun onDeleteTemplateSuccess(templateId: String)

        /**
         *  删除模板失败
         */
        fun onDeleteTemplateFailed(code: Int, msg: String?)
    }

    /**
     * Result of copyTemplate; neither method is told which template was copied.
     */
    interface OnCopyTemplateListener {
        /**
         *  复制模板成功
         */
        fun onSuccess()

        /**
         *  复制模板失败
         */
        fun onFailed(code: Int, msg: String?)
    }

    /**
     * Result of the three-argument deleteAside. Unlike the other listeners, its failure msg is
     * declared non-null.
     */
    interface OnDeleteAsideListener {
        /**
         * 删除旁白成功
         */
        fun onDeleteAsideSuccess(templateId: String?)

        /**
         *  删除旁白失败
         */
        fun onDeleteAsideFailed(code: Int, msg: String)
    }

    /**
     * Result of removeTemplate, which detaches a narration from one template.
     */
    interface OnRemoveAsideListener{
        /**
         * Receives the templateId passed to removeTemplate, which may be null.
         */
        fun onRemoveAsideSuccess(templateId: String?)
        /**
         * Gets either the response body's code and msg or the transport failure's.
         */
        fun onRemoveAsideFailed(code: Int, msg: String?)
    }


    /**
     * Result of addToTemplate, which copies a narration into another template.
     */
    interface OnAddToTemplateListener{
        /**
         * Receives the source templateId given to addToTemplate, possibly null, never
         * targetTemplateId.
         */
        fun onAddToTemplateSuccess(templateId: String?)
        /**
         * Called for a non-200 body code and for a transport failure alike.
         */
        fun onAddToTemplateFailed(code: Int, msg: String?)
    }

    /**
     * Result of getAsideList. It is passed per call and never stored, so it is the only listener
     * that clear() cannot detach.
     */
    interface OnAsideListListener {
        /**
         *  获取旁白列表成功
         */
        fun onSuccess(libMarkAsides: List<AsideBean>?, templateId: String?)

        /**
         *  获取旁白列表失败
         */
        fun onFailed(code: Int, msg: String?)
    }

}
