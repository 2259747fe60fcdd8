/*
 * Presenter that forwards aside template requests from the view to AsideTemplateModel and
 * AsideSettingModel, then reports the outcome back to the attached view. Each public method shows
 * a progress dialog before sending its request, and every success and failure callback hides it
 * again. Results reach the view only while mView is non-null, and failures appear only as toasts.
 * The template list is looked up by the user id from ClassRoomConfig, while bind, replace, untie
 * and detail requests use the classroom id. Bind and replace share one listener.
 */
package com.xh.makercenter.presenter.impl

import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.log.HLog
import com.xh.common.util.ToastUtils
import com.xh.makercenter.bean.TaskAsideTemplateBean
import com.xh.makercenter.bean.resbean.TaskAsideDetailResBean
import com.xh.makercenter.model.AsideSettingModel
import com.xh.makercenter.model.AsideTemplateModel
import com.xh.makercenter.presenter.IAsideTemplatePresenter
import com.xh.makercenter.ui.fragment.IAsideTemplateView
import com.xh.xhcore.common.base.XhBasePresenter

/**
 * 旁白模板
 */
class AsideTemplatePresenter : XhBasePresenter<IAsideTemplateView>(), IAsideTemplatePresenter {

    /**
     * Log tag for the bind and untie result messages.
     */
    private val TAG = "AsideTemplatePresenter"
    /**
     * One model instance serves all list, bind, replace and untie calls; the detail request goes
     * to AsideSettingModel instead.
     */
    private val asideTemplateModel = AsideTemplateModel()


    override fun getTemplateList( templateType :Int) {
        // The dialog opened here is closed by whichever of the two callbacks the model invokes.
        CommonDialogHelper.getInstance().showProgress()
        asideTemplateModel.getTeaAsideTemplateList(
            ClassRoomConfig.getInstance().userId,
            templateType,
            object : AsideTemplateModel.TeaAsideTemplateListListener {
                override fun getTemplateListSuccess(data: List<TaskAsideTemplateBean>?) {
                    CommonDialogHelper.getInstance().hideProgress()
                    // A null list still hides the dialog, but the view is not updated and keeps
                    // whatever it showed before.
                    if (mView != null && data != null){
                        mView.showAsideTemplate(data)
                    }
                }

                override fun getTemplateListFailed(code: Int, msg: String) {
                    // The view is not notified of the failure; the user sees only this toast with
                    // the server code and message.
                    ToastUtils.showShortSafe("模板列表失败! code: $code msg: $msg")
                    CommonDialogHelper.getInstance().hideProgress()
                }


            })
    }

    /**
     * 绑定旁白模板
     */
    private val onBindAsideTemplateListener : AsideTemplateModel.OnBindAsideTemplateListener =
        object :AsideTemplateModel.OnBindAsideTemplateListener{
            // Shared by bindAsideTemplateToTask and replaceBindAsideTemplateToTask, so the view
            // gets the same bindAsideSuccess call for a first bind and for a replacement.
            override fun bindSuccess() {
                CommonDialogHelper.getInstance().hideProgress()
                HLog.d(TAG,"绑定成功 ")
                if (mView != null){
                    mView.bindAsideSuccess()
                }
            }

            // The failure is logged and toasted only; the view gets no callback, so its state
            // stays as it was before the request.
            override fun bindFailed(code: Int, msg: String) {
                CommonDialogHelper.getInstance().hideProgress()
                HLog.d(TAG,"绑定失败code: $code msg: $msg")
                ToastUtils.showShortSafe("绑定失败code: $code msg: $msg")
            }

        }

    /**
     * Null taskId or templateId values are passed to the model unchecked.
     */
    override fun bindAsideTemplateToTask(taskId: String?, templateId: String?) {
        CommonDialogHelper.getInstance().showProgress(false)
        asideTemplateModel.bindAsideTemplateToTask(
            ClassRoomConfig.getInstance().classRoomId,
            taskId,
            templateId,
            onBindAsideTemplateListener
        )
    }

    override fun untieAsideTemplateFromTask(taskId: String?) {
        CommonDialogHelper.getInstance().showProgress(false)
        asideTemplateModel.untieAsideTemplateFromTask(
            ClassRoomConfig.getInstance().classRoomId,
            taskId,
            object : AsideTemplateModel.UntieAsideTemplateListener {
                override fun untieAsideSuccess() {
                    CommonDialogHelper.getInstance().hideProgress()
                    // taskId is captured from the enclosing call so the log names the task that
                    // was untied.
                    HLog.d(TAG, "移除模板成功 taskId： $taskId")
                    if (mView != null){
                        mView.untieAsideSuccess()

                    }
                }

                override fun untieAsideFailed(code: Int, msg: String) {
                    CommonDialogHelper.getInstance().hideProgress()
                    ToastUtils.showShortSafe("移除失败code: $code msg: $msg")
                }
            })
    }

    /**
     * Goes through the same listener as a first bind, so success and failure look identical to the
     * view.
     */
    override fun replaceBindAsideTemplateToTask(taskId: String?, templateId: String?) {
        CommonDialogHelper.getInstance().showProgress(false)
        asideTemplateModel.replaceBindAsideTemplateToTask(
            ClassRoomConfig.getInstance().classRoomId,
            taskId,
            templateId,
            onBindAsideTemplateListener
        )
    }

    override fun getBindAsideListDetail(taskId: String?) {
        CommonDialogHelper.getInstance().showProgress()
        AsideSettingModel.getTaskAsideDetail(
            ClassRoomConfig.getInstance().classRoomId,
            taskId,
            object :AsideSettingModel.TaskAsideDetailInfoListener{
                // Hiding the dialog comes first so that the early returns below cannot leave it
                // showing.
                override fun getAsideDetailSuccess(info: TaskAsideDetailResBean.TaskAsideDetailBean?) {
                    CommonDialogHelper.getInstance().hideProgress()
                    if (info == null){
                        return
                    }

                    val asideTemplate = info.asideTemplate
                    // With no bound template nothing is sent to the view, so it keeps its previous
                    // aside list.
                    if (asideTemplate != null){
                        val asides = asideTemplate.asides
                        if (mView != null){
                            mView.showBindAsideListDetail(asides)
                        }
                    }
                }

                override fun getAsideDetailFailed(code: Int, msg: String) {
                    CommonDialogHelper.getInstance().hideProgress()
                    ToastUtils.showShortSafe("获取旁白失败：code：$code msg: $msg")
                }

            }
        )
    }
}
