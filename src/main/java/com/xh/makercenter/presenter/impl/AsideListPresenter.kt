/*
 * Presenter for the aside list. It forwards a delete request to AsideListModel and reports success
 * or failure to the attached IAsideListView.
 */
package com.xh.makercenter.presenter.impl

import com.xh.makercenter.model.AsideListModel
import com.xh.makercenter.presenter.IAsideListPresenter
import com.xh.makercenter.ui.fragment.IAsideListView
import com.xh.xhcore.common.base.XhBasePresenter

/**
 * <pre>
 *     desc   : 旁白列表 presenter
 * </pre>
 */
class AsideListPresenter : XhBasePresenter<IAsideListView>(), IAsideListPresenter {

    private var asideListModel: AsideListModel? = null

    init {
        if (null == asideListModel) {
            asideListModel = AsideListModel()
        }
    }

    /**
     * 删除旁白
     */
    override fun deleteAside(taskId: String?, asideId: String) {
       // Unlike the add screen, no network check runs first. Results reach the view through
       // mView?., so a null view simply drops them.
       asideListModel!!.deleteAside(taskId, asideId, object :AsideListModel.IAsideDeleteCallback{
           override fun onSuc() {
               mView?.onDeleteAsideSuc()
           }

           override fun onFail(code: Int, msg: String) {
               mView?.onDeleteAsideFail(code, msg)
           }
       })
    }

}
