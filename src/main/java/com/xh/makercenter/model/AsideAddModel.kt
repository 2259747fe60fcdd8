/*
 * Sends requests that create, edit or delete asides through HttpBusinessBaseReq, building each URL
 * from ClassRoomConfig values and the ids passed in. Each method shows a progress dialog first,
 * hides it in both the success and failure callbacks, and then reports to an optional callback. A
 * reply counts as success only when its body code is 200. Any other code goes to onFail with the
 * server's code and message, as does a transport failure. Template paths take the user id, while
 * private-aside paths take the classroom id.
 */
package com.xh.makercenter.model

import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.http.HttpBusinessBaseReq
import com.xh.common.base.BaseResBean
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.makercenter.bean.AsideBean
import com.xh.networkclient.HttpRequest
import java.util.Locale

/**
 * 添加或修改旁白数据的接口
 */
class AsideAddModel {
    /**
     * 添加模板旁白
     * @param id
     * @param asideBean
     * @param isAdd true添加旁白  false 编辑旁白
     * @param iAddAsideCallback
     */
    fun addAsideTemplate(
        id: String?,
        asideBean: AsideBean?,
        isAdd: Boolean,
        iAddAsideCallback: IAddAsideCallback?
    ) {
        // On add, user u1 and id t9 give /api/v1/teachers/u1/asideTemplate/t9/aside/add. The edit
        // pattern has one placeholder, so only the user id appears in that path.
        val url = String.format(
            Locale.getDefault(),
            if (isAdd) "/api/v1/teachers/%s/asideTemplate/%s/aside/add" else "/api/v1/teachers/%s/aside/edit",
            ClassRoomConfig.getInstance().userId,
            id
        )
        HLog.d("xhhyj", (if (isAdd) "添加" else "更新") + "模板旁白请求url: $url")
        // The dialog opened here is closed in each callback branch below, so every outcome that
        // reaches a callback dismisses it.
        CommonDialogHelper.getInstance().showProgress(false)
        // Add and edit send the same asideBean body; only the method differs, POST for add and PUT
        // for edit.
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            if (isAdd) HttpRequest.RequestMethod.POST else HttpRequest.RequestMethod.PUT,
            url,
            asideBean,
            object : BaseRequestCallBack<BaseResBean>() {
                override fun successCallBack(resBean: BaseResBean) {
                    HLog.d("xhhyj", (if (isAdd) "添加" else "更新") + "模板旁白成功")
                    CommonDialogHelper.getInstance().hideProgress()
                    // The request reached the server, but the result is decided by the body code;
                    // a body code of 500, for example, takes the else branch and reaches onFail.
                    if (resBean.code == 200) {
                        // With a null callback the result is only logged and nothing else is
                        // notified.
                        if (iAddAsideCallback != null) {
                            iAddAsideCallback.onSuc()
                        }
                    } else {
                        HLog.d(
                            "xhhyj",
                            (if (isAdd) "添加" else "更新") + "模板旁白失败，code：" + resBean.code + ",msg:" + resBean.msg
                        )
                        if (iAddAsideCallback != null) {
                            iAddAsideCallback.onFail(resBean.code, resBean.msg)
                        }
                    }
                }

                // Transport-level failure: the dialog is hidden before the caller is told, so it
                // is not left open.
                override fun failedCallBack(code: Int, msg: String) {
                    CommonDialogHelper.getInstance().hideProgress()
                    HLog.d(
                        "xhhyj",
                        (if (isAdd) "添加" else "更新") + "模板旁白失败，code：" + code + ",msg:" + msg
                    )
                    if (iAddAsideCallback != null) {
                        iAddAsideCallback.onFail(code, msg)
                    }
                }
            })
    }

    /**
     * 添加任务旁白
     * @param id
     * @param asideBean
     * @param isAdd true 添加 false编辑
     * @param iAddAsideCallback
     */
    fun addAsidePrivate(
        id: String?,
        asideBean: AsideBean?,
        isAdd: Boolean,
        iAddAsideCallback: IAddAsideCallback?
    ) {
        // Classroom c1 and task id t9 give /api/v1/aside/classroom/c1/task/t9/aside/private; add
        // and edit share this path.
        val url = String.format(
            Locale.getDefault(),
            "/api/v1/aside/classroom/%s/task/%s/aside/private",
            ClassRoomConfig.getInstance().classRoomId,
            id
        )
        HLog.d("xhhyj", (if (isAdd) "添加" else "更新") + "私有旁白请求url: $url")
        CommonDialogHelper.getInstance().showProgress(false)
        // The same URL serves both add and edit, told apart only by POST or PUT.
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            if (isAdd) HttpRequest.RequestMethod.POST else HttpRequest.RequestMethod.PUT,
            url,
            asideBean,
            object : BaseRequestCallBack<BaseResBean>() {
                override fun successCallBack(resBean: BaseResBean) {
                    HLog.d("xhhyj", (if (isAdd) "添加" else "更新") + "私有旁白成功")
                    CommonDialogHelper.getInstance().hideProgress()
                    // As with templates, only body code 200 counts as success.
                    if (resBean.code == 200) {
                        if (iAddAsideCallback != null) {
                            iAddAsideCallback.onSuc()
                        }
                    } else {
                        HLog.d(
                            "xhhyj",
                            (if (isAdd) "添加" else "更新") + "私有旁白失败，code：" + resBean.code + ",msg:" + resBean.msg
                        )
                        if (iAddAsideCallback != null) {
                            iAddAsideCallback.onFail(resBean.code, resBean.msg)
                        }
                    }
                }

                // The failure branch hides the dialog before reporting the transport code and
                // message.
                override fun failedCallBack(code: Int, msg: String) {
                    CommonDialogHelper.getInstance().hideProgress()
                    HLog.d(
                        "xhhyj",
                        (if (isAdd) "添加" else "更新") + "私有旁白失败，code：" + code + ",msg:" + msg
                    )
                    if (iAddAsideCallback != null) {
                        iAddAsideCallback.onFail(code, msg)
                    }
                }
            })
    }

    /**
     * 删除私有旁白
     * @param taskId
     * @param asideId
     * @param iAsideDeleteCallback
     */
    fun deletePrivateAside(
        taskId: String?,
        asideId: String,
        iAsideDeleteCallback: IAsideDeleteCallback?
    ) {
        // The aside id forms an extra path segment, e.g. …/task/t9/aside/a3/private; a null taskId
        // is formatted by String.format as the text "null".
        val url = String.format(
            Locale.getDefault(),
            "/api/v1/aside/classroom/%s/task/%s/aside/%s/private",
            ClassRoomConfig.getInstance().classRoomId,
            taskId, asideId
        )
        HLog.d("xhhyj", "删除旁白请求url: $url")
        CommonDialogHelper.getInstance().showProgress(false)
        // A DELETE is sent with no body, since the path alone names the aside.
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.DELETE,
            url, null, object : BaseRequestCallBack<BaseResBean>() {
                override fun successCallBack(resBean: BaseResBean) {
                    HLog.d("xhhyj", "删除旁白成功,asideId:$asideId")
                    CommonDialogHelper.getInstance().hideProgress()
                    // Success is decided by body code 200, even after the transport has succeeded.
                    if (resBean.code == 200) {
                        if (iAsideDeleteCallback != null) {
                            iAsideDeleteCallback.onSuc()
                        }
                    } else {
                        HLog.d(
                            "xhhyj",
                            "删除旁白失败，code：" + resBean.code + ",msg:" + resBean.msg
                        )
                        if (iAsideDeleteCallback != null) {
                            iAsideDeleteCallback.onFail(resBean.code, resBean.msg)
                        }
                    }
                }

                // Transport failures reach the same onFail as non-200 replies, so callers see both
                // kinds in one shape.
                override fun failedCallBack(code: Int, msg: String) {
                    CommonDialogHelper.getInstance().hideProgress()
                    HLog.d("xhhyj", "删除旁白失败，code：$code,msg:$msg")
                    if (iAsideDeleteCallback != null) {
                        iAsideDeleteCallback.onFail(code, msg)
                    }
                }
            })
    }


    /**
     * onFail receives either the server's body code and message or the transport's, with nothing
     * to mark which.
     */
    interface IAddAsideCallback {
        fun onSuc()
        fun onFail(code: Int, msg: String)
    }

    /**
     * This interface is separate from AsideListModel.IAsideDeleteCallback even though its members
     * match, so an implementation of one cannot be passed where the other is expected.
     */
    interface IAsideDeleteCallback {
        fun onSuc()
        fun onFail(code: Int, msg: String)
    }
}
