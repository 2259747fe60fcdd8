/*
 * Deletes one private aside by sending a DELETE, with no body, to a path built from the classroom
 * id, task id and aside id. The progress dialog is shown before the request and hidden in both
 * callbacks. Body code 200 goes to onSuc; any other code, like a transport failure, goes to
 * onFail. The request matches AsideAddModel.deletePrivateAside but reports through its own nested
 * interface.
 */
package com.xh.makercenter.model

import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.http.HttpBusinessBaseReq
import com.xh.common.base.BaseResBean
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.networkclient.HttpRequest
import java.util.Locale

/**
 * 删除私有旁白的接口
 */
class AsideListModel {
    /**
     * 删除旁白
     * @param asideId
     * @param iAsideDeleteCallback
     */
    fun deleteAside(
        taskId: String?,
        asideId: String,
        iAsideDeleteCallback: IAsideDeleteCallback?
    ) {
        // Classroom c1, task t9 and aside a3 give
        // /api/v1/aside/classroom/c1/task/t9/aside/a3/private.
        val url = String.format(
            Locale.getDefault(),
            "/api/v1/aside/classroom/%s/task/%s/aside/%s/private",
            ClassRoomConfig.getInstance().classRoomId,
            taskId, asideId
        )
        HLog.d("xhhyj", "删除旁白请求url: $url")
        CommonDialogHelper.getInstance().showProgress(false)
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.DELETE,
            url, null, object : BaseRequestCallBack<BaseResBean>() {
                override fun successCallBack(resBean: BaseResBean) {
                    HLog.d("xhhyj", "删除旁白成功,asideId:$asideId")
                    CommonDialogHelper.getInstance().hideProgress()
                    // Only code 200 counts as a completed delete; any other code is passed to
                    // onFail with the server's message.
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

                // The dialog is closed before the failure is reported, so a failed delete does not
                // leave it on screen.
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
     * A delete-result contract in its own right; it cannot be used where
     * AsideAddModel.IAsideDeleteCallback is expected.
     */
    interface IAsideDeleteCallback {
        fun onSuc()
        fun onFail(code: Int, msg: String)
    }
}
