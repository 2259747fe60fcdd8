/*
 * Presenter for the aside settings screen. It loads a task's aside details for the current
 * classroom and triggers a status request, reading the classroom id from ClassRoomConfig on each
 * call.
 */
package com.xh.makercenter.presenter.impl

import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.util.ToastUtils
import com.xh.makercenter.bean.TaskAsideTemplateBean
import com.xh.makercenter.bean.resbean.TaskAsideDetailResBean
import com.xh.makercenter.model.AsideSettingModel
import com.xh.makercenter.presenter.IAsideSettingPresenter
import com.xh.makercenter.ui.IAsideSettingView
import com.xh.xhcore.common.base.XhBasePresenter

class AsideSettingPresenter : XhBasePresenter<IAsideSettingView>(), IAsideSettingPresenter {

    private val asideSettingModel: AsideSettingModel = AsideSettingModel()

    fun getTaskAsideDetail(taskId: String?) {
        // The progress dialog is hidden in both callbacks, so it stays up until the request
        // answers. A null info returns quietly without updating the view.
        CommonDialogHelper.getInstance().showProgress()
        AsideSettingModel.getTaskAsideDetail(ClassRoomConfig.getInstance().classRoomId, taskId, object : AsideSettingModel.TaskAsideDetailInfoListener {
            override fun getAsideDetailSuccess(info: TaskAsideDetailResBean.TaskAsideDetailBean?) {
                CommonDialogHelper.getInstance().hideProgress()
                info ?: return
                val asideList = info.asideList
                val asideTemplate: TaskAsideTemplateBean? = info.asideTemplate
                mView?.showAsideDetailInfo(asideList,asideTemplate)
            }

            override fun getAsideDetailFailed(code: Int, msg: String) {
                CommonDialogHelper.getInstance().hideProgress()
                ToastUtils.showShortSafe("获取旁白失败：code：$code msg: $msg")
            }
        })
    }

    fun getTaskAsideStatus(taskId: String?){
        // Uses the instance model, and no result is delivered to the view here.
        asideSettingModel.getTaskAsideStatus(taskId, ClassRoomConfig.getInstance().classRoomId)
    }
}
